/*
 * Holds an advertisement's banner, logo and link strings, exposed only through getters, with no
 * setters or other logic.
 */
package com.bradarex.ws.models;

public class Advertise {

    private String partner_advertisement_banner;
    private String url;

    public String getUrl() {
        return url;
    }

    public String getPartner_logo() {
        return partner_logo;
    }

    private String partner_logo;

    public String getPartner_advertisement_banner() {
        return partner_advertisement_banner;
    }
}
