/*
 * Opens the premium subscription popup for a subscription id and two source enums, each read from
 * a segment of the premium_popup template. getFragmentClass skips the callback and realIntent and
 * delegates to the StoreController singleton's openSubscribePopupDebounced, passing the activity
 * and the three values.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.base.activities.store.StoreActivity;
import com.path.base.controllers.StoreController;
import com.path.base.util.PaymentUtil;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(internalUri = "premium_popup/{subscriptionId}/product_popup_source/{productSource}/store_activity_source/{storeSource}", internalWithScheme = true)
public class PremiumSubscriptionPopupUri extends BaseInternalUriProvider {

    @UriParam
    String subscriptionId;
    @UriParam
    PaymentUtil.Source productSource;
    @UriParam
    StoreActivity.Source storeSource;

    public PremiumSubscriptionPopupUri() {
    }

    public PremiumSubscriptionPopupUri(final String subscriptionId, final PaymentUtil.Source productSource, final StoreActivity.Source storeSource) {
        this.subscriptionId = subscriptionId;
        this.productSource = productSource;
        this.storeSource = storeSource;
    }

    @Override
    public void getFragmentClass(final Activity activity, final InternalUri.FragmentClassCallback fragmentClassCallback, final boolean realIntent) {
        // Fields left null, as on a no-arg instance with no values filled, are passed on as they
        // are.
        StoreController.getInstance().openSubscribePopupDebounced(activity, subscriptionId, productSource, storeSource);
    }
}
