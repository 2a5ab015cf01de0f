/*
 * Handles the result of a Facebook login started from the Facebook sharing row. The loaded profile
 * is copied into the fragment's settings values, and completion refreshes the row. An error first
 * disconnects through the handler, then lets the superclass report it.
 */
package com.path.activities.settings;

import android.app.Activity;

import com.path.facebook.FacebookSessionManager;
import com.path.facebook.ProgressDialogAuthListener;
import com.path.server.facebook.response.FacebookMeResponse;

class FacebookLoginCallback extends ProgressDialogAuthListener {
    final FacebookSharingHandler handler;

    FacebookLoginCallback(FacebookSharingHandler handler, Activity activity) {
        super(activity);
        this.handler = handler;
    }

    @Override
    public void onMeLoaded(FacebookMeResponse meResponse) {
        FacebookSessionManager.populateSettings(handler.fragment.getSettingsValues(), meResponse);
    }

    @Override
    public void onComplete() {
        // Login can finish after the fragment's view is gone; the refresh is skipped then.
        if (handler.fragment.getView() != null) {
            handler.refresh();
        }
    }

    @Override
    protected void showError(Throwable throwable) {
        handler.onDisconnect();
        super.showError(throwable);
    }
}
