/*
 * Base adapter for person pickers: it passes a comparator to the filtering superclass, defaulting
 * to the shared case-insensitive title comparator, and gets its image loader by injection when
 * constructed.
 */
package com.path.base.adapters;

import android.content.Context;

import com.path.base.App;
import com.path.base.activities.PathFilteringArrayAdapter;
import com.path.base.util.network.HttpCachedImageLoader;

import java.util.Comparator;

import javax.inject.Inject;

public abstract class BasePeoplePickerAdapter<T extends PersonItem> extends PathFilteringArrayAdapter<T> {
    @Inject
    HttpCachedImageLoader imageLoader;
    private Context context;
    
    public BasePeoplePickerAdapter(Context context) {
        // The double cast is needed because the shared comparator is typed for PersonItem, not for
        // the subtype T.
        this(context, (Comparator<T>) (Comparator) PersonItem.CASE_INSENSITIVE_COMPARATOR);
    }
    
    public BasePeoplePickerAdapter(Context context, Comparator<T> comparator) {
        super(comparator);
        this.context = context;
        App.inject(this);
    }
}
