/*
 * Carries a single public integer user id, which is zero until assigned.
 */
package com.bradarex.ws.models;

public class Authenticate {

    public int userid;
}
