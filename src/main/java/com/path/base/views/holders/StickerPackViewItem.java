/*
 * A sticker screen list row that is either a caption or a sticker pack. The two static factories
 * build it through CaptionedItemBuilder with the matching Type. The package-private constructor
 * copies the type, caption and pack from the builder.
 */
package com.path.base.views.holders;

import com.path.server.path.model2.StickerPack;

public class StickerPackViewItem extends BaseCaptionedListViewItem {
    private final String caption;
    private final StickerPack stickerPack;

    StickerPackViewItem(CaptionedItemBuilder builder) {
        super(builder.type);
        caption = builder.caption;
        stickerPack = builder.stickerPack;
    }

    public String getCaption() {
        return caption;
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    /**
     * A caption row sets only the caption on the builder; ofStickerPack sets only the pack.
     */
    public static StickerPackViewItem ofCaption(String caption) {
        return new CaptionedItemBuilder(Type.CAPTION).setCaption(caption).build();
    }

    public static StickerPackViewItem ofStickerPack(StickerPack stickerPack) {
        return new CaptionedItemBuilder(Type.ITEM).setStickerPack(stickerPack).build();
    }
}
