/*
 * Receives the sticker chosen from the keyboard.
 */
package com.path.base.activities;

import com.path.server.path.model2.Sticker;

public interface StickerSelectionListener {
    void onStickerSelected(Sticker sticker);
}
