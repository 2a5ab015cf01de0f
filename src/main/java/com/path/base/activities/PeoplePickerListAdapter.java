/*
 * Thin PeoplePickerAdapter subclass that passes the picker activity, a null second argument and an
 * optional KeywordProvider to the parent, and keeps a typed reference to the activity.
 */
package com.path.base.activities;

import com.path.common.util.KeywordProvider;

import java.util.Comparator;

public class PeoplePickerListAdapter extends PeoplePickerAdapter {
    final PeoplePickerBaseActivity activity2;

    public PeoplePickerListAdapter(PeoplePickerBaseActivity activity) {
        super(activity, null);
        this.activity2 = activity;
    }

    public PeoplePickerListAdapter(PeoplePickerBaseActivity activity, KeywordProvider keywordProvider) {
        super(activity, null, keywordProvider);
        this.activity2 = activity;
    }
}
