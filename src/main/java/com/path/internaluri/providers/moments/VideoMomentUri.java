package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.activities.KirbyVideoActivityBuilder;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;

/**
 * Plays a video moment in the video player.
 */
@UriClass(internalUri = "path://moments/{momentId}/video")
public class VideoMomentUri extends OpenMomentUri {

    public VideoMomentUri() {
    }

    public VideoMomentUri(String momentId) {
        super(momentId);
    }

    public VideoMomentUri(Moment moment) {
        super(moment);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        Moment video = moment != null ? moment : MomentModel.getInstance().getCached(momentId);
        if (video == null) {
            // Not loaded yet: the detail screen fetches it and plays it inline.
            super.getFragmentClass(activity, callback, forResult);
            return;
        }
        callback.handleIntent(KirbyVideoActivityBuilder.intentForMoment(activity, video), forResult);
    }
}
