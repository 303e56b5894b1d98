/*
 * Holds a count, a country, a region and a list of Suburb entries.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class Suburbs {
    public int count;
    public String country;
    public String region;
    public ArrayList<Suburb> response;
}
