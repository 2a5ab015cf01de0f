/*
 * Routes sticker and file results into the share-moment screen, using the fragment's activity and
 * two forwarded flags. Saved stickers are shared as camera media and failed stickers as library
 * media, each with the same URI, text and stickers. File progress starts a video share marked as
 * library, and file finished one marked as camera. The video calls pass flagB before the duration
 * and flagA after it, the reverse of the photo calls' order, which must be kept if either
 * signature changes.
 */
package com.path.activities.feed;

import android.net.Uri;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.StickerListener;
import com.path.server.path.request.MomentData.MediaSource;

import java.util.Collection;

class ShareMediaCallback extends StickerListener {
    final PersistentFeedFragment feedFragment;
    final boolean flagA;
    final boolean flagB;

    ShareMediaCallback(PersistentFeedFragment persistentFeedFragment, boolean z, boolean z2) {
        this.feedFragment = persistentFeedFragment;
        this.flagA = z;
        this.flagB = z2;
    }

    @Override
    public void onStickersSaved(Uri uri, String str, Collection<StickerSerializableInfo> collection) {
        ShareMomentActivity.startWithUri(this.feedFragment.getActivity(), uri, str, collection, MediaSource.PATH_CAMERA, this.flagA, this.flagB);
    }

    @Override
    public void onStickersFailed(Uri uri, String str, Collection<StickerSerializableInfo> collection) {
        ShareMomentActivity.startWithUri(this.feedFragment.getActivity(), uri, str, collection, MediaSource.LIBRARY, this.flagA, this.flagB);
    }

    @Override
    public void onFileProgress(Uri uri, String str, double d, ManagedTempFile managedTempFile) {
        ShareMomentActivity.startVideo(this.feedFragment.getActivity(), uri, str, MediaSource.LIBRARY, this.flagB, d, this.flagA, managedTempFile);
    }

    @Override
    public void onFileFinished(Uri uri, String str, double d, ManagedTempFile managedTempFile) {
        ShareMomentActivity.startVideo(this.feedFragment.getActivity(), uri, str, MediaSource.PATH_CAMERA, this.flagB, d, this.flagA, managedTempFile);
    }
}
