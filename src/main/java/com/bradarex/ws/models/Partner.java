/*
 * Holds a partner's integer id, image and url, readable only through getters; the id defaults to
 * zero.
 */
package com.bradarex.ws.models;

public class Partner {
    private int id;
    private String image;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    private String url;

    public int getId() {
        return id;
    }
}
