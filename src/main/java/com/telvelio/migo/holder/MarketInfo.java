/*
 * Holds one market search result for a list row: id, name, image URL, score, brand and visit
 * counts, tag and distance text. All fields are set once in the constructor and afterwards only
 * read through getters.
 */
package com.telvelio.migo.holder;

/**
 * Row value: one market of the search results; distance is the text shown.
 */
public class MarketInfo {
    private int id;
    private String name;
    private String imageUrl;
    /**
     * The score is a float while the two counts are ints; none of them is range-checked.
     */
    private float score;
    private int brandCount;
    private int visitCount;
    private String tag;
    private String distance;

    public MarketInfo(int id, String name, String imageUrl, float score, int brandCount, int visitCount, String tag, String distance) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.score = score;
        this.brandCount = brandCount;
        this.visitCount = visitCount;
        this.tag = tag;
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

    public float getScore() {
        return score;
    }

    public int getBrandCount() {
        return brandCount;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public String getTag() {
        return tag;
    }

    public String getDistance() {
        return distance;
    }
}
