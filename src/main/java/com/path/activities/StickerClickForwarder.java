/*
 * Bridges a sticker tap from the pager adapter to sending by passing the sticker and the
 * fragment's conversation id to MessageController.sendSticker.
 */
package com.path.activities;

import com.path.server.path.model2.Sticker;

class StickerClickForwarder implements StickerClickListener {
    final StickerKeyboardDialogFragment fragment;

    StickerClickForwarder(StickerKeyboardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerClick(Sticker sticker) {
        fragment.messageController.sendSticker(fragment.convId, sticker);
    }
}
