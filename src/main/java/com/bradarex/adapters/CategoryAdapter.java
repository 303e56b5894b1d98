package com.bradarex.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bradarex.ws.models.Category;

import java.util.List;

/**
 * Lists the names of its items in a picker dialog; getFilter() narrows them to the search box text
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

    // number of categories shown after the last filtering
    public static int ItemCount;

    public CategoryAdapter(Context context, List<Category> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public int getCount() {
        ItemCount = super.getCount();
        return ItemCount;
    }
}
