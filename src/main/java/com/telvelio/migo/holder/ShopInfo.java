package com.telvelio.migo.holder;

import java.util.List;

/**
 * Row value: one comment of a shop, in shop-named fields: name is the avatar, address the user
 * name, phone the time, distance the score, openTime the text, star the praised flag (1 = praised),
 * commentCount the comment id, sales the praise count and tags the picture URLs.
 */
public class ShopInfo {
    private String name;
    private String address;
    private String phone;
    private float distance;
    private String openTime;
    private int star;
    private int commentCount;
    private int sales;
    private List<String> tags;

    public ShopInfo(String name, String address, String phone, float distance, String openTime, int star, int commentCount, int sales, List<String> tags) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.distance = distance;
        this.openTime = openTime;
        this.star = star;
        this.commentCount = commentCount;
        this.sales = sales;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public float getDistance() {
        return distance;
    }

    public String getOpenTime() {
        return openTime;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public List<String> getTags() {
        return tags;
    }
}
