/*
 * Wraps a package-private list of Game entries, which is null until assigned.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class Games {
    ArrayList<Game> array;
}
