/*
 * Routes sticker processing results back to the fragment. Saved and failed outcomes both open the
 * resulting uri with the sticker collection. A finished file calls the fragment's sticker error
 * display for that uri. targetId, the starting brightness and the temp file are not used.
 */
package com.path.talk.fragments;

import android.net.Uri;

import com.path.base.controllers.StickerController;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.StickerListener;

import java.util.Collection;

class StickerSendListener extends StickerListener {
    final ChatConversationFragment fragment;

    StickerSendListener(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickersSaved(Uri uri, String targetId, Collection<StickerController.StickerSerializableInfo> stickers) {
        ChatConversationFragment.openUri(fragment, uri, stickers);
    }

    @Override
    public void onStickersFailed(Uri uri, String targetId, Collection<StickerController.StickerSerializableInfo> stickers) {
        ChatConversationFragment.openUri(fragment, uri, stickers);
    }

    @Override
    public void onFileFinished(Uri uri, String targetId, double startingBrightness, ManagedTempFileUtil.ManagedTempFile tempFile) {
        ChatConversationFragment.showStickerError(fragment, uri);
    }
}
