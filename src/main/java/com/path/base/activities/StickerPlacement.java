package com.path.base.activities;

import com.path.server.path.model2.Sticker;

// spot to place a sticker on a page
class StickerPlacement {
    int x = 0;
    int width;
    Sticker sticker;

    StickerPlacement(Sticker sticker) {
        this.sticker = sticker;
    }
}
