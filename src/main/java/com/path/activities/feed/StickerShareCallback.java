/*
 * Uploads the captured image as the cover through CoverController, along with its sticker
 * collection. Saved and failed sticker results take the same path, so even a failure uploads with
 * whatever collection is handed in. Only the URI and stickers are passed on.
 */
package com.path.activities.feed;

import android.net.Uri;

import com.path.base.controllers.CoverController;
import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.base.util.StickerListener;

import java.util.Collection;

class StickerShareCallback extends StickerListener {
    final PersistentFeedFragment feedFragment;

    StickerShareCallback(PersistentFeedFragment persistentFeedFragment) {
        this.feedFragment = persistentFeedFragment;
    }

    @Override
    public void onStickersSaved(Uri uri, String str, Collection<StickerSerializableInfo> collection) {
        shareWithStickers(uri, collection);
    }

    @Override
    public void onStickersFailed(Uri uri, String str, Collection<StickerSerializableInfo> collection) {
        shareWithStickers(uri, collection);
    }

    private void shareWithStickers(Uri uri, Collection<StickerSerializableInfo> stickers) {
        CoverController.getInstance().uploadCoverWithStickers(uri, stickers);
    }
}
