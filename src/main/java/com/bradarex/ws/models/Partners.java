/*
 * Wraps a package-private list of Partner entries, which is null until assigned.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class Partners {
    ArrayList<Partner> array;
}
