/*
 * Holds one placed sticker's pixel left margin and width, which StickerSet.addSticker sets.
 */
package com.path.activities;

import com.path.server.path.model2.Sticker;

class StickerSetRowItem {
    Sticker sticker;
    int leftMargin = 0;
    int width;

    StickerSetRowItem(Sticker sticker) {
        this.sticker = sticker;
    }
}
