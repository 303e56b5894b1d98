/*
 * Wraps a package-private list of Banner entries, which is null until assigned.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class Banners {
    ArrayList<Banner> array;
}
