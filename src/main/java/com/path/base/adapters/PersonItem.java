package com.path.base.adapters;

import java.util.Comparator;

public abstract class PersonItem {
    
    public static final Comparator<PersonItem> CASE_INSENSITIVE_COMPARATOR = new PersonItem$1();
    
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
}
