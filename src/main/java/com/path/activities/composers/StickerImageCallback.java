/*
 * Receives the result of saving stickers onto the moment's image. If the sticker save succeeded or
 * failed, any non-null result URI becomes the moment's local image and the media preview is
 * redrawn. Progress and per-file callbacks do nothing.
 */
package com.path.activities.composers;

import android.net.Uri;

import com.path.base.controllers.StickerController;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.StickerListener;

import java.util.Collection;

class StickerImageCallback extends StickerListener {
    final ShareMomentActivity activity;

    StickerImageCallback(ShareMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileFinished(Uri changesURI, String filename, double percentcomplete, ManagedTempFileUtil.ManagedTempFile tmp) {
    }

    @Override
    public void onFileProgress(Uri changesURI, String filename, double percentcomplete, ManagedTempFileUtil.ManagedTempFile tmp) {
    }

    @Override
    public void onStickersSaved(Uri changesURI, String filename, Collection<StickerController.StickerSerializableInfo> allStickers) {
        if (changesURI != null) {
            activity.composer.getMomentData().localImageUri = changesURI.toString();
            activity.refreshMediaPreview();
        }
    }

    /**
     * Treated the same as success: a URI that arrives with the failure is still used as the image.
     */
    @Override
    public void onStickersFailed(Uri changesURI, String filename, Collection<StickerController.StickerSerializableInfo> allStickers) {
        if (changesURI != null) {
            activity.composer.getMomentData().localImageUri = changesURI.toString();
            activity.refreshMediaPreview();
        }
    }
}
