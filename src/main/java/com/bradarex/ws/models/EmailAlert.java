/*
 * One saved search alert from the getAlertListing reply, read through getters; searchalert_id
 * matches the field name deleteAlert sends.
 */
package com.bradarex.ws.models;

public class EmailAlert {
    public String searchalert_id;
    private String search_title;
    private String category;
    private String created_at;

    public String getSearchalert_id() {
        return searchalert_id;
    }

    public String getSearch_title() {
        return search_title;
    }

    public String getCategory() {
        return category;
    }

    public String getCreated_at() {
        return created_at;
    }
}
