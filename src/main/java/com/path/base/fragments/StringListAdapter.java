/*
 * An ArrayAdapter of plain strings whose rows use the layout resource passed in, with no behavior
 * beyond ArrayAdapter.
 */
package com.path.base.fragments;

import android.content.Context;
import android.widget.ArrayAdapter;

public class StringListAdapter extends ArrayAdapter<String> {
    public StringListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }
}
