/*
 * Routes the verification card's three buttons. Submit hides the keyboard and then submits the
 * code. Edit phone records an analytics event and navigates the flow. Skip or cancel clears the
 * pending verification event and code; in reset mode it then backs out, and during signup it
 * records a skip and goes on as if verification had succeeded.
 */
package com.path.base.fragments.nux;

import android.view.View;

import com.path.base.controllers.NuxFlowController;
import com.path.base.util.AnalyticsReporter;

class VerificationClickListener implements View.OnClickListener {
    final NuxSignupVerificationFragment fragment;

    VerificationClickListener(NuxSignupVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.submitButton) {
            fragment.hideKeyboard();
            fragment.onSubmitClicked();
        } else if (v == fragment.editPhoneButton) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXEditNumberButtonTapped);
            NuxFlowController.getInstance().navigate(fragment, -1);
        } else if (v == fragment.skipOrCancelButton) {
            // resetMode decides whether cancelling leaves the card through the back press or
            // counts as a successful verification.
            if (fragment.resetMode) {
                fragment.verificationEvent = null;
                fragment.verifiedCode = null;
                fragment.onBackPressed();
            } else {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSkipped, "source", "on_signup");
                fragment.hideKeyboard();
                fragment.verificationEvent = null;
                fragment.verifiedCode = null;
                fragment.onVerificationSuccess();
            }
        }
    }
}
