/*
 * Handles taps on the composer's Facebook share checkbox and keeps the session's
 * share-with-Facebook setting in line with the Facebook login state. A tap that checks the box
 * without a login unchecks it again and starts a login. The FacebookLoginCallback created in the
 * constructor settles the box once the login finishes.
 */
package com.path.activities.composers;

import android.view.View;

import com.path.base.UserSession;
import com.path.facebook.FacebookAuthListener;
import com.path.facebook.FacebookSessionManager;

class FacebookCheckboxClickListener implements View.OnClickListener {
    final ShareMomentActivity activity;
    final UserSession session;
    private final FacebookAuthListener facebookCallback;

    FacebookCheckboxClickListener(ShareMomentActivity shareMomentActivity, UserSession userSession) {
        activity = shareMomentActivity;
        session = userSession;
        facebookCallback = new FacebookLoginCallback(this, activity);
    }

    @Override
    public void onClick(View v) {
        if (activity.checkboxFacebook.isChecked()) {
            if (FacebookSessionManager.isLoggedIn()) {
                session.setShareWithFacebook(true);
            } else {
                session.setShareWithFacebook(false);
                activity.checkboxFacebook.setChecked(false);
                activity.getHelper().getFacebookSessionManager().login(facebookCallback);
            }
        } else {
            session.setShareWithFacebook(false);
        }
        // Runs on every tap, whichever branch was taken, so the other network toggles are
        // refreshed.
        activity.updateNetworkToggles();
    }
}
