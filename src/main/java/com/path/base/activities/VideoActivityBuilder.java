/*
 * Builds intents that start VideoActivity, passing either a download request under
 * "download_request" or a local video URI string under "local_video".
 */
package com.path.base.activities;

import android.content.Context;
import android.content.Intent;

import com.path.base.util.network.CachedDownloadUtil;
import com.path.common.util.IntentBuilder;

public class VideoActivityBuilder {

  public static Intent intentFor(Context context, CachedDownloadUtil.DownloadRequest downloadRequest) {
    return new IntentBuilder(context, VideoActivity.class)
               .withExtra("download_request", downloadRequest)
               .getIntent();
  }

  public static Intent intentFor(Context context, String videoUri) {
    return new IntentBuilder(context, VideoActivity.class)
               .withExtra("local_video", videoUri)
               .getIntent();
  }
}
