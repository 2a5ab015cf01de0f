package com.path.base.fragments.settings;

import android.net.Uri;

import com.path.base.controllers.CoverController;
import com.path.base.util.UriListener;

/**
 * A photo taken with the camera app becomes the new cover, without stickers.
 */
class UriOpenListener extends UriListener {
    final BaseSettingsFragment fragment;

    UriOpenListener(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Uri uri) {
        CoverController.getInstance().uploadCoverWithStickers(uri, null);
    }
}
