package com.bradarex.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bradarex.ws.models.ValueLabelClass;

import java.util.List;

/**
 * Lists the names of its items in a picker dialog; getFilter() narrows them to the search box text
 */
public class ValueLabelAdapter extends ArrayAdapter<ValueLabelClass> {

    public ValueLabelAdapter(Context context, List<ValueLabelClass> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
