/*
 * Receives the URI of a picked image, saves it as the moment's local image URI and redraws the
 * media preview. A null URI is ignored, so the current image stays.
 */
package com.path.activities.composers;

import android.net.Uri;

import com.path.base.util.UriListener;

class ImagePickedCallback extends UriListener {
    final ShareMomentActivity activity;

    ImagePickedCallback(ShareMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Uri success) {
        if (success != null) {
            activity.composer.getMomentData().localImageUri = success.toString();
            activity.refreshMediaPreview();
        }
    }
}
