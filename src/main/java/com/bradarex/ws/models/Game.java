/*
 * Plain holder for a username and a game time, both kept as strings.
 */
package com.bradarex.ws.models;

public class Game {

    public String username;
    public String game_time;
}
