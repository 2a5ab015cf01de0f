/*
 * Routes clicks on the login screen. The login button records its analytics event and starts a
 * login attempt. The forgot-password button records its own event and calls continueWithEmail.
 * Other views are ignored.
 */
package com.path.base.fragments.nux;

import android.view.View;

import com.path.base.util.AnalyticsReporter;

class LoginScreenClickListener implements View.OnClickListener {
    final NuxLoginScreenCardFragment fragment;

    LoginScreenClickListener(NuxLoginScreenCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.loginButton) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LoginGoButton);
            fragment.attemptLogin();
        } else if (v == fragment.forgotPasswordButton) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LoginForgotPasswordButton);
            fragment.continueWithEmail();
        }
    }
}
