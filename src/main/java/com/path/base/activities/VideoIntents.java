/*
 * Builds intents that open VideoActivity either to download and play a video described by a
 * download request, under extra download_request, or to play a local video URI, under extra
 * local_video.
 */
package com.path.base.activities;

import android.content.Context;
import android.content.Intent;

import com.path.base.util.network.CachedDownloadUtil;
import com.path.common.util.IntentBuilder;

public class VideoIntents {

    public static Intent createDownloadIntent(Context context, CachedDownloadUtil.DownloadRequest request) {

        return new IntentBuilder(context, VideoActivity.class).
                withExtra("download_request", request).
                getIntent();
    }

    public static Intent createLocalVideoIntent(Context context, String videoUri) {
        return new IntentBuilder(context, VideoActivity.class).
                withExtra("local_video", videoUri).
                getIntent();
    }
}
