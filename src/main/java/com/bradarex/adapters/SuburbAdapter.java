package com.bradarex.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bradarex.ws.models.Suburb;

import java.util.List;

/**
 * Lists the names of its items in a picker dialog; getFilter() narrows them to the search box text
 */
public class SuburbAdapter extends ArrayAdapter<Suburb> {

    public SuburbAdapter(Context context, List<Suburb> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
