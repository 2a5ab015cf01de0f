/*
 * Once a single picked image resolves to a URI, opens the share composer for it, tagged as coming
 * from an external app with no tag or stickers, attaches the picker's moment data, and closes the
 * picker.
 */
package com.path.base.activities;

import android.content.Intent;
import android.net.Uri;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.util.UriListener;
import com.path.server.path.request.MomentData;

class ShareSingleImageCallback extends UriListener {
    final ImagePickerActivity activity;
    final boolean shareAsVideo;

    ShareSingleImageCallback(ImagePickerActivity activity, boolean shareAsVideo) {
        this.activity = activity;
        this.shareAsVideo = shareAsVideo;
    }

    @Override
    public void onSuccess(Uri threadSafeUri) {
        Intent intent = ShareMomentActivity.createUriIntent(activity, threadSafeUri, null, null,
                MomentData.MediaSource.EXTERNAL_APP, shareAsVideo);

        activity.startActivity(activity.attachMomentData(intent));
        activity.finish();
    }
}
