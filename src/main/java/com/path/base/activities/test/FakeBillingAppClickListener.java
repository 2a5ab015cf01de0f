package com.path.base.activities.test;

import android.content.Intent;
import android.view.View;

/**
 * Opens the fake billing app (the app serving com.path.android.fake_billing.service) when it is
 * installed.
 */
class FakeBillingAppClickListener implements View.OnClickListener {
    static final String FAKE_BILLING_PACKAGE = "com.path.android.fake_billing";

    final DebugActivity activity;

    FakeBillingAppClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(FAKE_BILLING_PACKAGE);
        if (launch != null) {
            activity.startActivity(launch);
        }
    }
}
