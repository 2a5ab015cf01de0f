/*
 * When a URI arrives from another app, opens the share-moment composer for the fragment's
 * activity. It passes that URI with no caption or stickers, the EXTERNAL_APP source, and the
 * fromCamera flag this callback was built with.
 */
package com.path.activities;

import android.net.Uri;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.util.UriListener;
import com.path.server.path.request.MomentData;

class ShareMomentUriCallback extends UriListener {
    final ActivityFragment fragment;
    final boolean fromCamera;

    ShareMomentUriCallback(ActivityFragment fragment, boolean fromCamera) {
        this.fragment = fragment;
        this.fromCamera = fromCamera;
    }

    @Override
    public void onSuccess(Uri uri) {
        ShareMomentActivity.startUriForResult(fragment.getActivity(), uri, null, null,
                MomentData.MediaSource.EXTERNAL_APP, 4, fromCamera, false);
    }
}
