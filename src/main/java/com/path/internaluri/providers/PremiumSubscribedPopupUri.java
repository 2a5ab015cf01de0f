/*
 * Opens the premium thank-you screen for the premium_subscribed URI. It builds a
 * PremiumSubscribedActivity intent from a card drawable and title, message and button strings,
 * then hands that intent to the callback with realIntent unchanged.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.R;
import com.path.base.activities.store.PremiumSubscribedActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(internalUri = "premium_subscribed", internalWithScheme = true)
public class PremiumSubscribedPopupUri extends BaseInternalUriProvider {
    @Override
    public void getFragmentClass(final Activity activity, final InternalUri.FragmentClassCallback fragmentClassCallback, final boolean realIntent) {
        fragmentClassCallback.handleIntent(PremiumSubscribedActivity.createIntent(activity, R.drawable.premium_card, R.string.store_premium_subscribed_thanks, R.string.store_premium_subscribed_thanks_msg, R.string.button_done), realIntent);
    }
}
