/*
 * Holds one shop search result for a list row: id, name, image URL, price, type, market name,
 * floor and distance text. Every value is set once by the constructor and read through getters.
 */
package com.telvelio.migo.holder;

/**
 * Row value: one shop of the search results; distance is the text shown.
 */
public class ShopInfo2 {
    private int id;
    private String name;
    private String imageUrl;
    /**
     * The price is a String, unlike OrderInfo's int price, so the row shows whatever text was
     * passed in.
     */
    private String price;
    private String type;
    /**
     * Market name and floor are kept as separate strings; no combined label is built here.
     */
    private String marketName;
    private String floor;
    private String distance;

    public ShopInfo2(int id, String name, String imageUrl, String price, String type, String marketName, String floor, String distance) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.price = price;
        this.type = type;
        this.marketName = marketName;
        this.floor = floor;
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getFloor() {
        return floor;
    }

    public String getDistance() {
        return distance;
    }
}
