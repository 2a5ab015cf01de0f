/*
 * Base type for picker rows that carry a title and a subtitle. The title drives both toString and
 * the shared case-insensitive ordering used by the person picker adapters.
 */
package com.path.base.adapters;

import java.util.Comparator;

public abstract class PersonItem {
    
    public static final Comparator<PersonItem> CASE_INSENSITIVE_COMPARATOR = new CaseInsensitiveTitleComparator();
    
    String title;
    private String subtitle;
    
    public PersonItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
    
    @Override
    public String toString() {
        return title;
    }

/**
 * Orders by title while ignoring case, so Bob sorts beside bob. Titles must be non-null for the
 * comparison to work.
 */
static final class CaseInsensitiveTitleComparator implements Comparator<PersonItem> {
    @Override
    public int compare(PersonItem personItem, PersonItem personItem1) {
        return String.CASE_INSENSITIVE_ORDER.compare(personItem.title, personItem1.title);
    }
}
}
