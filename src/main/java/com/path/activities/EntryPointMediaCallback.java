/*
 * Routes media results to EntryPointActivity's share methods, with autoSubmit fixed at
 * construction. Sticker callbacks share a photo moment with the input uri, output path and
 * stickers, marked camera when saved and library when failed. File callbacks share a video moment,
 * marked library in progress and camera when finished. onStarted leaves the activity.
 */
package com.path.activities;

import android.net.Uri;

import com.path.base.controllers.StickerController;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.StickerListener;
import com.path.server.path.request.MomentData;

import java.util.Collection;

class EntryPointMediaCallback extends StickerListener {
    final EntryPointActivity activity;
    final boolean autoSubmit;

    EntryPointMediaCallback(EntryPointActivity activity, boolean autoSubmit) {
        this.activity = activity;
        this.autoSubmit = autoSubmit;
    }

    @Override
    public void onStickersSaved(Uri inputUri, String outputPath, Collection<StickerController.StickerSerializableInfo> stickers) {
        activity.shareMomentAndNavigate(inputUri, outputPath, stickers, false, MomentData.MediaSource.PATH_CAMERA, autoSubmit);
    }

    @Override
    public void onStickersFailed(Uri inputUri, String outputPath, Collection<StickerController.StickerSerializableInfo> stickers) {
        // A failure still shares, with the same inputs but the source labelled library.
        activity.shareMomentAndNavigate(inputUri, outputPath, stickers, false, MomentData.MediaSource.LIBRARY, autoSubmit);
    }

    @Override
    public void onFileProgress(Uri inputUri, String outputPath, double launchTime, ManagedTempFileUtil.ManagedTempFile tempFile) {
        // Both file callbacks share the video; only the media source differs, and tempFile is not
        // passed on.
        activity.shareVideoMoment(inputUri, outputPath, MomentData.MediaSource.LIBRARY, autoSubmit, launchTime);
    }

    @Override
    public void onFileFinished(Uri inputUri, String outputPath, double launchTime, ManagedTempFileUtil.ManagedTempFile tempFile) {
        activity.shareVideoMoment(inputUri, outputPath, MomentData.MediaSource.PATH_CAMERA, autoSubmit, launchTime);
    }

    @Override
    public void onStarted() {
        // Navigates up when that was enabled for the composer route. Otherwise the activity closes.
        if (activity.getHelper().isUpNavigationEnabled()) {
            activity.getHelper().navigateUp();
        } else {
            activity.finish();
        }
    }
}
