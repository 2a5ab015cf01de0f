/*
 * Routes the YouTube recommendation view of a moment, reusing OpenMomentUri's constructors and
 * moment ID handling; only the screen it opens differs.
 */
package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.activities.VideoRecommendFragment;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.server.path.model2.Moment;

@UriClass(internalUri = "path://moments/{momentId}/recommend/youtube", serverUri = "path://moments/{momentId}/recommend/youtube")
public class YoutubeMomentUri extends OpenMomentUri {

    public YoutubeMomentUri() {
        super();
    }

    public YoutubeMomentUri(String momentId) {
        super(momentId);
    }

    public YoutubeMomentUri(Moment moment) {
        super(moment);
    }

    public YoutubeMomentUri(Moment moment, Integer requesterNotificationIndex) {
        super(moment, requesterNotificationIndex);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        // Opens VideoRecommendFragment inside PortraitFragmentActivity, passing this provider
        // itself to the callback.
        callback.handleProviderFragment(this, PortraitFragmentActivity.class, VideoRecommendFragment.class, replace);
    }
}
