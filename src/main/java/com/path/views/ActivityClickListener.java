/*
 * Opens the Activity stored as the clicked view's tag through the owner adapter's callbacks; the
 * tag must be an Activity or the cast fails.
 */
package com.path.views;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.Activity;

class ActivityClickListener implements View.OnClickListener {

    final ActivityListAdapter owner;

    ActivityClickListener(ActivityListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Activity activity = (Activity) ViewTags.getTag(view);
        owner.callbacks.openActivity(activity);
    }
}
