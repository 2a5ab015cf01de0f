package com.path.base.fragments.settings;

import android.net.Uri;

import com.path.base.controllers.CoverController;
import com.path.base.controllers.StickerController;
import com.path.base.util.StickerListener;

import java.util.Collection;

/**
 * A photo from the in-app camera, taken or picked, becomes the new cover with the stickers put on
 * it.
 */
class StickerSendListener extends StickerListener {
    final BaseSettingsFragment fragment;

    StickerSendListener(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickersSaved(Uri uri, String filterName, Collection<StickerController.StickerSerializableInfo> stickers) {
        CoverController.getInstance().uploadCoverWithStickers(uri, stickers);
    }

    @Override
    public void onStickersFailed(Uri uri, String filterName, Collection<StickerController.StickerSerializableInfo> stickers) {
        CoverController.getInstance().uploadCoverWithStickers(uri, stickers);
    }
}
