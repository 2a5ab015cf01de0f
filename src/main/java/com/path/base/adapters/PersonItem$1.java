package com.path.base.adapters;

import java.util.Comparator;

final class PersonItem$1 implements Comparator<PersonItem> {
    @Override
    public int compare(PersonItem personItem, PersonItem personItem1) {
        return String.CASE_INSENSITIVE_ORDER.compare(personItem.title, personItem1.title);
    }
}
