package com.path.activities;

import android.net.Uri;
import android.text.TextUtils;

import com.path.base.util.UriListener;
import com.path.server.path.request.MomentData;

/**
 * Shares a photo taken with the camera app, with no overlay and no stickers.
 */
class PhotoResultListener extends UriListener {
    final KirbyEntryPointActivity activity;

    PhotoResultListener(KirbyEntryPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Uri outputUri) {
        String error = activity.sharePhotoMoment(outputUri, null, null, false, MomentData.MediaSource.PATH_CAMERA);
        if (!TextUtils.isEmpty(error)) {
            activity.getHelper().showToast(error);
            activity.finish();
        }
    }
}
