/*
 * Base class for sticker download and save callbacks in which every method does nothing, so
 * subclasses override only the events they need. File events carry the Uri, url, overall progress
 * and a managed temp file.
 */
package com.path.base.util;

import android.net.Uri;

import com.path.base.controllers.StickerController;

import java.util.Collection;

public abstract class StickerListener {
    public void onStarted() {}
    public void onFileProgress(Uri uri, String url, double totalProgress, ManagedTempFileUtil.ManagedTempFile out) {}
    public void onFileFinished(Uri uri, String url, double totalProgress, ManagedTempFileUtil.ManagedTempFile out) {}
    public void onStickersSaved(Uri uri, String groupOrMoment, Collection<StickerController.StickerSerializableInfo> stickers) {}
    public void onStickersFailed(Uri uri, String groupOrMoment, Collection<StickerController.StickerSerializableInfo> stickers) {}
}
