/*
 * Sticker and video callbacks that each open the share composer with the produced media, attach
 * the picker's moment data, and close the picker. Sticker results go out as URI intents with the
 * sticker list and the shareAsVideo flag, while file results go out as video intents with duration
 * and temp file, where shareAsVideo is not used. Successful saves and finished files are tagged as
 * camera media; failed sticker saves and in-progress files are tagged as library media.
 */
package com.path.base.activities;

import android.content.Intent;
import android.net.Uri;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.controllers.StickerController;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.StickerListener;
import com.path.server.path.request.MomentData;

import java.util.Collection;

class ShareMediaCallback extends StickerListener {
    final ImagePickerActivity activity;
    final boolean shareAsVideo;

    ShareMediaCallback(ImagePickerActivity activity, boolean shareAsVideo) {
        this.activity = activity;
        this.shareAsVideo = shareAsVideo;
    }

    @Override
    public void onStickersSaved(Uri uri, String tag, Collection<StickerController.StickerSerializableInfo> stickerInfoList) {
        Intent intent = ShareMomentActivity.createUriIntent(activity, uri, tag, stickerInfoList,
            MomentData.MediaSource.PATH_CAMERA, shareAsVideo);

        activity.startActivity(activity.attachMomentData(intent));
        activity.finish();
    }

    @Override
    public void onStickersFailed(Uri uri, String tag, Collection<StickerController.StickerSerializableInfo> stickerInfoList) {
        // A failed sticker save still shares the URI with its sticker list, but marks the source
        // as library rather than camera.
        Intent intent = ShareMomentActivity.createUriIntent(activity, uri, tag, stickerInfoList,
            MomentData.MediaSource.LIBRARY, shareAsVideo);

        activity.startActivity(activity.attachMomentData(intent));
        activity.finish();
    }

    @Override
    public void onFileProgress(Uri threadSafeUri, String tag, double duration, ManagedTempFileUtil.ManagedTempFile video) {
        // Sharing starts on progress, not only on completion, and tags the media as coming from
        // the library.
        Intent intent = ShareMomentActivity.createVideoIntent(activity, threadSafeUri, tag,
            MomentData.MediaSource.LIBRARY, duration, video);

        activity.startActivity(activity.attachMomentData(intent));
        activity.finish();
    }

    @Override
    public void onFileFinished(Uri threadSafeUri, String tag, double duration, ManagedTempFileUtil.ManagedTempFile video) {
        Intent intent = ShareMomentActivity.createVideoIntent(activity, threadSafeUri, tag,
            MomentData.MediaSource.PATH_CAMERA, duration, video);

        activity.startActivity(activity.attachMomentData(intent));
        activity.finish();
    }
}
