/*
 * Handles splash screen button clicks: a login tap records a log_in analytics event and starts
 * Nux2Activity with Nux2LoginFragment.
 */
package com.path.base.fragments.nux;

import android.view.View;

import com.path.base.activities.support.NuxSession;
import com.path.base.nux2.Nux2Activity;
import com.path.base.nux2.Nux2LoginFragment;
import com.path.base.util.AnalyticsReporter;

class SplashScreenClickListener implements View.OnClickListener {
    final NuxSplashScreenFragment fragment;

    SplashScreenClickListener(NuxSplashScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The session is cleared first for every click, whichever view was tapped.
        NuxSession.clearInstance();
        if (v == fragment.signupButton) {
        } else if (v == fragment.loginButton) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpOrLoginButton, "action", "log_in");
            Nux2Activity.start(fragment.getActivity(), Nux2LoginFragment.class, 1, 1);
        }
    }
}
