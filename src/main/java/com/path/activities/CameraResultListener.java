package com.path.activities;

import android.net.Uri;
import android.text.TextUtils;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.controllers.StickerController;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.StickerListener;
import com.path.server.path.request.MomentData;

import java.util.Collection;

/**
 * Routes the camera's results into sharing from the launcher. The source recorded depends on
 * which callback fired, not on the file.
 */
class CameraResultListener extends StickerListener {
    final KirbyEntryPointActivity activity;

    CameraResultListener(KirbyEntryPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickersSaved(Uri inputUri, String outputPath, Collection<StickerController.StickerSerializableInfo> stickers) {
        sharePhoto(inputUri, outputPath, stickers, MomentData.MediaSource.PATH_CAMERA);
    }

    @Override
    public void onStickersFailed(Uri inputUri, String outputPath, Collection<StickerController.StickerSerializableInfo> stickers) {
        sharePhoto(inputUri, outputPath, stickers, MomentData.MediaSource.LIBRARY);
    }

    @Override
    public void onFileProgress(Uri inputUri, String outputPath, double launchTime, ManagedTempFileUtil.ManagedTempFile tempFile) {
        activity.shareVideoMoment(inputUri, outputPath, MomentData.MediaSource.LIBRARY);
    }

    @Override
    public void onFileFinished(Uri inputUri, String outputPath, double launchTime, ManagedTempFileUtil.ManagedTempFile tempFile) {
        activity.shareVideoMoment(inputUri, outputPath, MomentData.MediaSource.PATH_CAMERA);
    }

    @Override
    public void onStarted() {
        // Nothing came back from the camera, so the launcher closes.
        activity.finish();
    }

    /**
     * An error from sharing is shown and the launcher closes, as for a shared image. The multi-photo
     * editor's result carries no uri: its photos go to the share screen through ShareMomentState.
     */
    private void sharePhoto(Uri inputUri, String outputPath, Collection<StickerController.StickerSerializableInfo> stickers, MomentData.MediaSource mediaSource) {
        if (inputUri == null) {
            activity.startActivity(ShareMomentActivity.createUriIntent(activity, null, outputPath, stickers, mediaSource, false));
            activity.finish();
            return;
        }
        String error = activity.sharePhotoMoment(inputUri, outputPath, stickers, false, mediaSource);
        if (!TextUtils.isEmpty(error)) {
            activity.getHelper().showToast(error);
            activity.finish();
        }
    }
}
