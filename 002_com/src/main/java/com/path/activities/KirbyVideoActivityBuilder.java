package com.path.activities;

import android.content.Context;
import android.content.Intent;

import com.path.base.activities.VideoActivityBuilder;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;

public class KirbyVideoActivityBuilder extends VideoActivityBuilder {
    /**
     * Uses the local video file when the moment has a valid one, and the video download request's
     * local URI when it does not.
     */
    public static Intent intentForMoment(Context context, Moment moment) {
        Moment.VideoWithPhoto videoWithPhoto = moment.getLocalVideoIfValid();
        if (videoWithPhoto == null) {
            MomentData data = moment.getVideoDownloadRequest();
            return intentForMomentData(context, data);
        } else {
            return intentFor(context, videoWithPhoto.getVideo().getLocalFilePath());
        }
    }

    public static Intent intentForMomentData(Context context, MomentData data) {
        return intentFor(context, data.getLocalVideoUri());
    }
}
