/*
 * Passes the image and its sticker collection to FriendController to update the profile photo.
 * Saved and failed sticker results are handled the same way, and only the URI and stickers are
 * forwarded.
 */
package com.path.activities.feed;

import android.net.Uri;

import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.base.util.StickerListener;
import com.path.controllers.FriendController;

import java.util.Collection;

class StickerShareFallbackCallback extends StickerListener {
    final PersistentFeedFragment feedFragment;

    StickerShareFallbackCallback(PersistentFeedFragment persistentFeedFragment) {
        this.feedFragment = persistentFeedFragment;
    }

    @Override
    public void onStickersSaved(Uri uri, String str, Collection<StickerSerializableInfo> collection) {
        shareWithStickersFallback(uri, collection);
    }

    @Override
    public void onStickersFailed(Uri uri, String str, Collection<StickerSerializableInfo> collection) {
        shareWithStickersFallback(uri, collection);
    }

    private void shareWithStickersFallback(Uri uri, Collection<StickerSerializableInfo> stickers) {
        FriendController.getInstance().updateProfilePhoto(uri, stickers);
    }
}
