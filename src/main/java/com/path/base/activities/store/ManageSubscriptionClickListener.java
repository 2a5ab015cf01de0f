package com.path.base.activities.store;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.path.common.util.Logger;

/**
 * Opens the store's subscription management for this app, where a Google Play subscription is
 * changed or cancelled.
 */
class ManageSubscriptionClickListener implements View.OnClickListener {
    final PremiumFragment fragment;

    ManageSubscriptionClickListener(PremiumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?package=" + fragment.getActivity().getPackageName()));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }
}
