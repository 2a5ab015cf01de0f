/*
 * Routes taps on list rows to the owning fragment: the tapped adapter item is looked up by
 * position and, only when it is an Activity, handed to the fragment's click listener to open its
 * detail view.
 */
package com.path.activities;

import android.view.View;
import android.widget.AdapterView;

import com.path.server.path.model2.Activity;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityFragment fragment;

    ActivityItemClickListener(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Activity) {
            fragment.clickListener.openActivityDetail((Activity) item);
        }
    }
}
