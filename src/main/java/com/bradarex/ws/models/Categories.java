/*
 * Wraps a public list of Category entries, which is null until assigned.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class Categories {
    public ArrayList<Category> response;
}
