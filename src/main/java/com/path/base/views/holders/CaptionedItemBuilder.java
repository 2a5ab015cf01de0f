/*
 * Gathers a list item's type, caption and sticker pack through chained setters, then build passes
 * the whole builder to the StickerPackViewItem constructor.
 */
package com.path.base.views.holders;

import com.path.server.path.model2.StickerPack;

class CaptionedItemBuilder {

    final BaseCaptionedListViewItem.Type type;
    String caption;
    StickerPack stickerPack;

    final StickerPackViewItem build() {
        return new StickerPackViewItem(this);
    }

    CaptionedItemBuilder setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    CaptionedItemBuilder setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
        return this;
    }

    CaptionedItemBuilder(BaseCaptionedListViewItem.Type type) {
        this.type = type;
    }

}
