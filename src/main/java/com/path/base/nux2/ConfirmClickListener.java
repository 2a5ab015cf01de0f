/*
 * Routes taps on the confirm screen's buttons to fragment actions by comparing the clicked view
 * with the fragment's button fields. Verify and resend first sync the nux state. Edit-phone logs
 * an analytics event and goes back. Skip goes back when the screen was reached from login, and
 * otherwise counts the number as verified without a code.
 */
package com.path.base.nux2;

import android.view.View;

import com.path.base.util.AnalyticsReporter;

class ConfirmClickListener implements View.OnClickListener {
    final Nux2ConfirmFragment fragment;

    ConfirmClickListener(Nux2ConfirmFragment nux2ConfirmFragment) {
        this.fragment = nux2ConfirmFragment;
    }

    @Override
    public void onClick(View v) {
        if ( v == fragment.buttonVerify) {
            fragment.syncNuxState();
            fragment.onVerifyClicked();
        } else if ( v == fragment.resendCodeBtn ) {
            fragment.syncNuxState();
            fragment.onResendClicked();
        } else if ( v == fragment.buttonEditPhone ) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXEditNumberButtonTapped);
            fragment.onBackPressed();
        } else if ( v == fragment.skipBtn ) {
            // Both skip paths null the event and the code before leaving, so nothing stale is
            // reused.
            if (fragment.fromLogin) {
                fragment.verificationEvent = null;
                fragment.verificationCode = null;
                fragment.onBackPressed();
            } else {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSkipped, "source", "on_signup");
                fragment.syncNuxState();
                fragment.verificationEvent = null;
                fragment.verificationCode = null;
                fragment.onCodeVerified();
            }
        }
    }
}
