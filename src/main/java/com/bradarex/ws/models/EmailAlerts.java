package com.bradarex.ws.models;

import java.util.ArrayList;

public class EmailAlerts {
    public int count;
    public ArrayList<EmailAlert> data = new ArrayList<>();

    /**
     * Counts the alerts held in data; the public count field is never read here.
     */
    public int getCount() {
        return data.size();
    } //data size for show count
}
