/*
 * Plain holder for a banner's public name, image and link strings.
 */
package com.bradarex.ws.models;

public class Banner {

    public String name;
    public String image;
    public String link;
}
