/*
 * Defines a list section whose label is a string, with rows from any list adapter, always drawn
 * with the alphabetic users row layout with background.
 */
package com.path.activities.share;

import android.widget.ListAdapter;

import com.path.R;
import com.path.base.views.SectionHeaderItem;

public class AlphabeticUsersSection<T extends ListAdapter> extends SectionHeaderItem<String, T> {
    public AlphabeticUsersSection(String str, boolean showTopDivider, T adapter) {
        super(str, showTopDivider, adapter, R.layout.alphabetic_users_list_section_row_with_background);
    }
}
