/*
 * Connects the bubble token field to the picker activity. Removing a bubble that holds a
 * PickerEntry deselects that entry, and tokens of other types are ignored. Entered query text
 * becomes a manual entry.
 */
package com.path.base.activities;

import com.path.base.views.bubbleview.TokenListener;

class PeoplePickerBubbleListener implements TokenListener {
    final PeoplePickerBaseActivity activity;

    PeoplePickerBubbleListener(PeoplePickerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenRemoved(Object token) {
        if (token instanceof PickerEntry) {
            PickerEntry personRowModel = (PickerEntry) token;
            activity.deselectEntry(personRowModel);
        }
    }

    @Override
    public void onQueryEntered(String text) {
        activity.addManualEntry(text);
    }
}
