/*
 * Handles clicks on the splash shown to an already logged-in user. A tap on useExistingUserButton
 * records a log_in analytics event and continues, and a tap on logOut calls onExistingUserClick.
 */
package com.path.base.fragments.nux;

import android.view.View;

import com.path.base.activities.support.NuxSession;
import com.path.base.util.AnalyticsReporter;

class SplashLoginClickListener implements View.OnClickListener {
    final NuxSplashAlreadyLoginFragment fragment;

    SplashLoginClickListener(NuxSplashAlreadyLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The session is cleared on every click, even for views that match neither button.
        NuxSession.clearInstance();
        if (v == fragment.useExistingUserButton) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpOrLoginButton, "action", "log_in");
            fragment.onContinueClick();
        } else if (v == fragment.logOut) {
            fragment.onExistingUserClick();
        }
    }
}
