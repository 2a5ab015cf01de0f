/*
 * Starts the share-moment screen for a URI returned by an external app, tagging the media as
 * coming from an external app. The boolean passed on is true only when requestCode is 13, and
 * fromLibrary is forwarded unchanged.
 */
package com.path.activities.feed;

import android.net.Uri;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.util.UriListener;
import com.path.server.path.request.MomentData.MediaSource;

class ShareExternalMediaCallback extends UriListener {
    final boolean fromLibrary;
    final PersistentFeedFragment feedFragment;
    final int requestCode;

    ShareExternalMediaCallback(PersistentFeedFragment persistentFeedFragment, int i, boolean z) {
        this.feedFragment = persistentFeedFragment;
        this.requestCode = i;
        this.fromLibrary = z;
    }

    @Override
    public void onSuccess(Uri uri) {
        ShareMomentActivity.startWithUri(this.feedFragment.getActivity(), uri, null, null, MediaSource.EXTERNAL_APP, this.requestCode == 13, this.fromLibrary);
    }
}
