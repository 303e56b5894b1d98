/*
 * toString gives the name that SuburbAdapter shows and filters on.
 */
package com.bradarex.ws.models;

public class Suburb {
    public String name;
    public String suburb_id;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
