/*
 * An ArrayAdapter shows and filters items by toString, so a Region appears as its name.
 */
package com.bradarex.ws.models;

public class Region {
    public String name;
    public String value;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
