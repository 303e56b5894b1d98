/*
 * Holds a count set apart from the data list, which starts empty.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class Products {
    public int count;
    public ArrayList<Product> data = new ArrayList<>();
}
