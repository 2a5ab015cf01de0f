package com.path.base.fragments;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Plain string ArrayAdapter. Each string section casts its adapter to this type.
 */
public class AlphabeticStringsSectionAdapter$AlphabeticStringAdapter extends ArrayAdapter<String> {

    public AlphabeticStringsSectionAdapter$AlphabeticStringAdapter(final Context context, final int textViewResourceId) {
        super(context, textViewResourceId);
    }

}
