/*
 * Handles taps on the pack icons. showPacks tags each icon with its StickerPack under
 * R.id.sticker_pack_id, and onClick forwards that pack to onPackClicked.
 */
package com.path.activities;

import android.view.View;

import com.path.R;
import com.path.server.path.model2.StickerPack;
import com.path.common.util.ViewTags;

class StickerPackClickListener implements View.OnClickListener {
    final StickerKeyboardDialogFragment fragment;

    StickerPackClickListener(StickerKeyboardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View clicked) {
        Object packTag = ViewTags.getTag(clicked, R.id.sticker_pack_id);
        // A view without a StickerPack tag is ignored instead of being cast.
        if (packTag instanceof StickerPack) {
            fragment.onPackClicked((StickerPack) packTag);
        }
    }
}
