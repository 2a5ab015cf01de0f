/*
 * Toggles a picker entry when its list row is tapped. The row's checked text view decides which
 * way: a checked row is deselected, and an unchecked one is selected only if the activity allows
 * it. After a change the activity refreshes its search selection and syncs the entry. A refused
 * selection returns before either step.
 */
package com.path.base.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.path.R;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;

class PeoplePickerItemClickListener implements AdapterView.OnItemClickListener {
    final PeoplePickerBaseActivity activity;

    PeoplePickerItemClickListener(PeoplePickerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // This guards the cast below: a non-PickerEntry item is logged and reported, and the tap
        // does nothing.
        if (!(activity.adapter.getItem(position) instanceof PickerEntry)) {
            Logger.error("getting a non-PersonRowModel from our adapter. wtf?!");
            ErrorReporting.report("getting a non-PersonRowModel from our adapter. wtf?!");
            return;
        }

        PickerEntry personRowModel = (PickerEntry) activity.adapter.getItem(position);
        CheckedTextView personText = (CheckedTextView) view.findViewById(R.id.text_view);
        if (personText.isChecked()) {
            // When the activity already holds a selected instance, that instance takes the tapped
            // row's selected flag. It is then the one deselected and synced.
            PickerEntry existing = activity.findSelected(personRowModel);
            if (existing != null) {
                existing.setSelected(personRowModel.isSelected());
                personRowModel = existing;
            }
            activity.deselectEntry(personRowModel);
        } else {
            if (activity.canSelect(personRowModel)) {
                activity.selectEntry(personRowModel);
            } else {
                return;
            }
        }
        activity.updateSearchSelection();
        activity.syncEntry(personRowModel);
    }
}
