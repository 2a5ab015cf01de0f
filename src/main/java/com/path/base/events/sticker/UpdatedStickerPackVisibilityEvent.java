/*
 * Pairs a sticker pack with its visibility flag. Both fields are final, so each event describes
 * exactly one change that cannot be altered after posting.
 */
package com.path.base.events.sticker;

import com.path.server.path.model2.StickerPack;

public class UpdatedStickerPackVisibilityEvent {

    private final StickerPack stickerPack;
    private final boolean isVisible;

    public UpdatedStickerPackVisibilityEvent(final StickerPack stickerPack, final boolean isVisible) {
        this.stickerPack = stickerPack;
        this.isVisible = isVisible;
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public boolean isVisible() {
        return isVisible;
    }
}
