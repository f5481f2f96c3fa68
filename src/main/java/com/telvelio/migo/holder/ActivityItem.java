/*
 * Holds a market event's id, image URL, link URL and title for one list row; all four are set by
 * the constructor and exposed only through getters.
 */
package com.telvelio.migo.holder;

/**
 * Row value: one event of a market.
 */
public class ActivityItem {
    private int id;
    private String imageUrl;
    private String url;
    private String title;

    public ActivityItem(int id, String imageUrl, String url, String title) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.url = url;
        this.title = title;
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
}
