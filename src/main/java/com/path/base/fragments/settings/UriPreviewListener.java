package com.path.base.fragments.settings;

import android.net.Uri;

import com.path.base.util.UriListener;
import com.path.controllers.FriendController;

/**
 * A photo taken with the camera app becomes the new profile photo, without stickers.
 */
class UriPreviewListener extends UriListener {
    final BaseSettingsFragment fragment;

    UriPreviewListener(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Uri uri) {
        FriendController.getInstance().updateProfilePhoto(uri, null);
    }
}
