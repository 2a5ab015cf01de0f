/*
 * Opens the voucher redemption fragment inside PortraitFragmentActivity, and the uri takes no
 * parameters. The provider itself goes to the callback together with both classes.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;

import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.activities.store.RedeemVoucherFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(
        internalUri = "path://redeem_voucher",
        serverUri = "path://redeem_voucher")
public class RedeemVoucherUri extends BaseInternalUriProvider {
    public RedeemVoucherUri() {}

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        callback.handleProviderFragment(this, PortraitFragmentActivity.class, RedeemVoucherFragment.class, finish);
    }
}
