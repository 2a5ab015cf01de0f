package com.path.base.activities.test;

import android.view.View;

import com.path.base.util.ActivityHelper;

/**
 * Opens the market page of the fake billing app so it can be installed.
 */
class FakeBillingAppDownloadClickListener implements View.OnClickListener {
    final DebugActivity activity;

    FakeBillingAppDownloadClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityHelper.openMarketPage(activity, FakeBillingAppClickListener.FAKE_BILLING_PACKAGE);
    }
}
