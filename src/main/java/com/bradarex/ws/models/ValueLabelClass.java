/*
 * A value/label pair, as getCountries returns; toString gives the label that ValueLabelAdapter
 * shows in each row.
 */
package com.bradarex.ws.models;

public class ValueLabelClass {
    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
