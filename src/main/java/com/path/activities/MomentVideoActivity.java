package com.path.activities;

import android.content.Context;
import android.content.Intent;

import com.path.base.activities.VideoActivity;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;

/**
 * Full-screen player for a moment's video: the base video screen, opened with the moment's local
 * video file when it has a valid one, else with the local file of its download request.
 */
public class MomentVideoActivity extends VideoActivity {

    public static Intent getVideoIntent(Context context, Moment moment) {
        return KirbyVideoActivityBuilder.intentForMoment(context, moment).setClass(context, MomentVideoActivity.class);
    }

    public static Intent getVideoIntent(Context context, MomentData data) {
        return KirbyVideoActivityBuilder.intentForMomentData(context, data).setClass(context, MomentVideoActivity.class);
    }
}
