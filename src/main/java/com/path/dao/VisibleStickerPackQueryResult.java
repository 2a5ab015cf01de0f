/*
 * Holds the result of a sticker-pack query, pairing a list of visible packs with a separate count
 * of owned packs, both fixed at construction.
 */
package com.path.dao;

import com.path.server.path.model2.StickerPack;

import java.util.List;

public class VisibleStickerPackQueryResult {
    private final List<StickerPack> visibleStickerPacks;
    private final int totalOwnedStickerPacks;

    public VisibleStickerPackQueryResult(List<StickerPack> visibleStickerPacks, int totalOwnedStickerPacks) {
        this.visibleStickerPacks = visibleStickerPacks;
        this.totalOwnedStickerPacks = totalOwnedStickerPacks;
    }

    public List<StickerPack> getVisibleStickerPacks() {
        return visibleStickerPacks;
    }

    public int getTotalOwnedStickerPacks() {
        return totalOwnedStickerPacks;
    }
}
