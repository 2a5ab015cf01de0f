package com.path.talk.activities.test;

import android.view.View;

import com.path.base.util.ActivityHelper;

/**
 * Opens the market page of the fake billing app so it can be installed.
 */
class DownloadFakeBillingAppClickListener implements View.OnClickListener {
    static final String FAKE_BILLING_PACKAGE = "com.path.android.fake_billing";

    final DebugActivity activity;

    DownloadFakeBillingAppClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityHelper.openMarketPage(activity, FAKE_BILLING_PACKAGE);
    }
}
