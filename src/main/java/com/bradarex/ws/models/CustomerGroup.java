/*
 * Holds two ValueLabelClass lists, group ids and tradie types, which both start empty and are read
 * or replaced through accessors.
 */
package com.bradarex.ws.models;

import java.util.ArrayList;

public class CustomerGroup {

    ArrayList<ValueLabelClass> group_id = new ArrayList<>();
    ArrayList<ValueLabelClass> tradie_type = new ArrayList<>();

    public ArrayList<ValueLabelClass> getGroup_id() {
        return group_id;
    }

    /**
     * Keeps the passed reference itself, so passing null replaces the empty default.
     */
    public void setGroup_id(ArrayList<ValueLabelClass> group_id) {
        this.group_id = group_id;
    }

    public ArrayList<ValueLabelClass> getTradie_type() {
        return tradie_type;
    }

    public void setTradie_type(ArrayList<ValueLabelClass> tradie_type) {
        this.tradie_type = tradie_type;
    }
}
