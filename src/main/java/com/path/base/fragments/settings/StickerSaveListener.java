package com.path.base.fragments.settings;

import android.net.Uri;

import com.path.base.controllers.StickerController;
import com.path.base.util.StickerListener;
import com.path.controllers.FriendController;

import java.util.Collection;

/**
 * A photo from the in-app camera, taken or picked, becomes the new profile photo with the stickers
 * put on it.
 */
class StickerSaveListener extends StickerListener {
    final BaseSettingsFragment fragment;

    StickerSaveListener(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickersSaved(Uri uri, String filterName, Collection<StickerController.StickerSerializableInfo> stickers) {
        FriendController.getInstance().updateProfilePhoto(uri, stickers);
    }

    @Override
    public void onStickersFailed(Uri uri, String filterName, Collection<StickerController.StickerSerializableInfo> stickers) {
        FriendController.getInstance().updateProfilePhoto(uri, stickers);
    }
}
