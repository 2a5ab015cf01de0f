/*
 * Click handler that reads the Activity stored on the clicked view through ViewTags and passes it
 * to acceptActivityRequest on the owning adapter's callbacks.
 */
package com.path.views;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.Activity;

class ViewClickListener implements View.OnClickListener {
    final ActivityListAdapter owner;

    ViewClickListener(ActivityListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) ViewTags.getTag(v);
        owner.callbacks.acceptActivityRequest(activity);
    }
}
