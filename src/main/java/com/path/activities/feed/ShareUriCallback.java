/*
 * When a URI arrives successfully, uploads the image as the cover through CoverController with no
 * stickers. Only the success callback is overridden here.
 */
package com.path.activities.feed;

import android.net.Uri;

import com.path.base.controllers.CoverController;
import com.path.base.util.UriListener;

class ShareUriCallback extends UriListener {
    final PersistentFeedFragment feedFragment;

    ShareUriCallback(PersistentFeedFragment persistentFeedFragment) {
        this.feedFragment = persistentFeedFragment;
    }

    @Override
    public void onSuccess(Uri uri) {
        CoverController.getInstance().uploadCoverWithStickers(uri, null);
    }
}
