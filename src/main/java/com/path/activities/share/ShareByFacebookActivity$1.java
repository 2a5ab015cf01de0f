/*
 * Listens for the supported-features prefetch and shows or hides the Facebook section of
 * ShareByFacebookActivity. A null features response counts as disabled. The value is also stored
 * on the activity, so createSectionAdapter applies it to adapters built after this response
 * arrives.
 */
package com.path.activities.share;

import com.path.base.util.network.WebServicePrefetcher;
import com.path.server.path.model2.Features;

class ShareByFacebookActivity$1 extends WebServicePrefetcher.PrefetchListener<Features> {
    final ShareByFacebookActivity activity;

    ShareByFacebookActivity$1(ShareByFacebookActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public void onResponse(WebServicePrefetcher<Features> prefetcher, Features features) {
        if (features != null) {
        	activity.facebookEnabled = features.getFriendFinder().isFacebookEnabled();
        } else {
        	activity.facebookEnabled = false;
        } 
        if(activity.facebookEnabled)
        	activity.facebookAdapter.show();
        else
        	activity.facebookAdapter.hide();
    }
}
