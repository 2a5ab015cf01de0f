package com.path.activities;

import android.content.Context;
import android.content.Intent;

import com.path.base.activities.VideoActivityBuilder;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;

public class KirbyVideoActivityBuilder extends VideoActivityBuilder {
    /**
     * Uses the local video file when the moment has a valid one, and the moment's video download
     * request when it does not.
     */
    public static Intent intentForMoment(Context context, Moment moment) {
        Moment.VideoWithPhoto videoWithPhoto = moment.getLocalVideoIfValid();
        if (videoWithPhoto == null) {
            CachedDownloadUtil.DownloadRequest request = moment.getVideoDownloadRequest();
            return intentFor(context, request);
        } else {
            return intentFor(context, videoWithPhoto.video.getLocalFilePath());
        }
    }

    public static Intent intentForMomentData(Context context, MomentData data) {
        return intentFor(context, data.localVideoUri);
    }
}
