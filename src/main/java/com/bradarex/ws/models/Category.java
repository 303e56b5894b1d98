/*
 * Category record whose toString returns only the name, so any display of it shows that text.
 */
package com.bradarex.ws.models;

public class Category {
    public String category_id;
    public String name;
    public String parent_id;

    @Override
    public String toString() {
        return name;
    }
}
