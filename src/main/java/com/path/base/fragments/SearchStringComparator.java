/*
 * Orders MessageableListSource items by their search strings, ignoring case, and puts nulls first.
 */
package com.path.base.fragments;

import java.util.Comparator;

class SearchStringComparator implements Comparator {

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object a, Object b) {
        return compareItems((MessageableListSource) a, (MessageableListSource) b);
    }

    public int compareItems(MessageableListSource a, MessageableListSource b) {
        // A null item sorts before any non-null one, and two nulls are equal. For non-null items
        // the first item's search string must be non-null, since compareToIgnoreCase is called on
        // it.
        if (a == null || b == null) {
            return a != null ? 1 : (b != null ? -1 : 0);
        }
        return compareStrings(a.getSearchString(), b.getSearchString());
    }

    protected int compareStrings(String a, String b) {
        return a.compareToIgnoreCase(b);
    }
}
