/*
 * Base for selectable list entries, holding name, display name, photo URL and selection flag, with
 * a comparator that orders entries by name.
 */
package com.path.base.adapters;

import android.text.TextUtils;

import java.util.Comparator;

public abstract class ListItem {

    /**
     * Sorts by the raw name, not the display name, ignoring case.
     */
    public static final Comparator<ListItem> NAME_COMPARATOR = (ListItem e1, ListItem e2) -> compareByName(e1, e2);

    private String name;
    private String displayName;
    private String photoUrl;
    private boolean selected;

    public ListItem(String name, String displayName, String photoUrl) {
        this.name = name;
        this.photoUrl = photoUrl;
        // A null or empty display name falls back to name, so getDisplayName returns the name in
        // that case.
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = name;
        } else {
            this.displayName = displayName;
        }
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDisplayName() {
        return displayName;
    }

    private static int compareByName(ListItem userName1, ListItem userName2) {
        return String.CASE_INSENSITIVE_ORDER.compare(userName1.name, userName2.name);
    }

    /**
     * Returns name, not the display name, so text shown through toString can differ from the row
     * title.
     */
    @Override
    public String toString() {
        return name;
    }
}
