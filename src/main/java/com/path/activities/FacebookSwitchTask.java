/*
 * When Facebook authorisation completes, ticks the popover's Facebook toggle and records FACEBOOK
 * as enabled in its network map. This happens only when that map exists.
 */
package com.path.activities;

import android.app.Activity;

import com.path.facebook.ProgressDialogAuthListener;

import java.util.HashMap;

class FacebookSwitchTask extends ProgressDialogAuthListener {
    final PromotePathClickListener clickListener;

    FacebookSwitchTask(PromotePathClickListener clickListener, Activity parentActivity) {
        super(parentActivity);
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        HashMap networkEnabled = clickListener.popover.networkEnabled;
        // When the map is null, the toggle is left unchanged as well.
        if (networkEnabled != null) {
            clickListener.popover.facebookButton.setChecked(true);
            networkEnabled.put("FACEBOOK", true);
        }
    }
}
