/*
 * Ends the login started from the Facebook checkbox. On completion it checks the box only if a
 * Facebook session is now logged in, then refreshes the composer's network toggles through the
 * activity of the listener that owns it.
 */
package com.path.activities.composers;

import android.app.Activity;

import com.path.facebook.FacebookSessionManager;
import com.path.facebook.ProgressDialogAuthListener;

class FacebookLoginCallback extends ProgressDialogAuthListener {
    final FacebookCheckboxClickListener owner;

    FacebookLoginCallback(FacebookCheckboxClickListener checkboxClickListener, Activity activity) {
        super(activity);
        this.owner = checkboxClickListener;
    }

    @Override
    public void onComplete() {
        owner.activity.checkboxFacebook.setChecked(FacebookSessionManager.isLoggedIn());
        owner.activity.updateNetworkToggles();
    }
}
