/*
 * Turns media results from the sticker and file pipeline into launches of the share-moment
 * composer for the fragment's activity. Sticker results open it with the image URI, caption and
 * stickers, tagged PATH_CAMERA when the stickers were saved and LIBRARY when saving failed. File
 * progress and file finish open the video composer, tagged LIBRARY and PATH_CAMERA respectively.
 * fromCamera is passed through unchanged.
 */
package com.path.activities;

import android.net.Uri;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.StickerListener;
import com.path.server.path.request.MomentData;

import java.util.Collection;

class ShareMomentMediaCallback extends StickerListener {
    final ActivityFragment fragment;
    final boolean fromCamera;

    ShareMomentMediaCallback(ActivityFragment fragment, boolean fromCamera) {
        this.fragment = fragment;
        this.fromCamera = fromCamera;
    }

    @Override
    public void onStickersSaved(Uri uri, String caption, Collection<StickerSerializableInfo> stickerInfo) {
        ShareMomentActivity.startUriForResult(fragment.getActivity(), uri, caption, stickerInfo, MomentData.MediaSource.PATH_CAMERA,
                4, fromCamera, false);
    }

    @Override
    public void onStickersFailed(Uri uri, String caption, Collection<StickerSerializableInfo> stickerInfo) {
        ShareMomentActivity.startUriForResult(fragment.getActivity(), uri, caption, stickerInfo, MomentData.MediaSource.LIBRARY,
                4, fromCamera, false);
    }

    @Override
    public void onFileProgress(Uri uri, String sourcePath, double videoLength, ManagedTempFile tempFile) {
        // The progress and finish callbacks differ only in the media source they pass.
        ShareMomentActivity.startVideo(fragment.getActivity(), uri, sourcePath, MomentData.MediaSource.LIBRARY, fromCamera, videoLength, false, tempFile);
    }

    @Override
    public void onFileFinished(Uri uri, String sourcePath, double videoLength, ManagedTempFile tempFile) {
        ShareMomentActivity.startVideo(fragment.getActivity(), uri, sourcePath, MomentData.MediaSource.PATH_CAMERA, fromCamera, videoLength, false, tempFile);
    }
}
