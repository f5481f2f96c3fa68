/*
 * Holds one market hot card for a list row: its id, image and link URLs, title, tag text, and its
 * view and praise counts. Everything is set in the constructor and read through getters; there are
 * no setters.
 */
package com.telvelio.migo.holder;

/**
 * Row value: one hot card of a market; type is the card's tag.
 */
public class CollectionItem {
    private int id;
    private String imageUrl;
    private String url;
    private String title;
    private String type;
    /**
     * The counts are plain ints taken as given; nothing here checks them for negative values.
     */
    private int viewCount;
    private int praiseCount;

    public CollectionItem(int id, String imageUrl, String url, String title, String type, int viewCount, int praiseCount) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.url = url;
        this.title = title;
        this.type = type;
        this.viewCount = viewCount;
        this.praiseCount = praiseCount;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }
}
