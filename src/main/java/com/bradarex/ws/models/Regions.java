/*
 * Pairs a country name with a list of Region entries.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class Regions {

    public String country;
    public ArrayList<Region> response;
}
