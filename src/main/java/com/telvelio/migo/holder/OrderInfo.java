/*
 * Holds one recommended shop of a market for a list row: image URL, name, floor text, id, price,
 * count of same shops and tag. The constructor fixes the values, and there are only getters.
 */
package com.telvelio.migo.holder;

/**
 * Row value: one recommended shop of a market.
 */
public class OrderInfo {
    private String imageUrl;
    private String name;
    private String floor;
    private int id;
    /**
     * The price is an int here, unlike the String price of ShopInfo2.
     */
    private int price;
    private int sameShopCount;
    private String tag;

    public OrderInfo(String imageUrl, String name, String floor, int id, int price, int sameShopCount, String tag) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.floor = floor;
        this.id = id;
        this.price = price;
        this.sameShopCount = sameShopCount;
        this.tag = tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getFloor() {
        return floor;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getSameShopCount() {
        return sameShopCount;
    }

    public String getTag() {
        return tag;
    }
}
