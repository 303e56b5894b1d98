/*
 * Holds a message, an integer status, a product id string and an integer user id.
 */
package com.bradarex.ws.models;

public class WsResult {
    public String message;
    public int status;
    public String product_id;
    public int userid;
}
