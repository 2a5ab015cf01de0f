/*
 * Builds the pack list for the keyboard. In the background, loadPacks merges the model's packs
 * with those from getUnownedPacks and records the latter's ids. On the UI thread, onPacksLoaded
 * adds the shop and recent pseudo-packs and hands the list to the fragment for display and initial
 * selection.
 */
package com.path.activities;

import android.support.v4.app.Fragment;

import com.path.server.path.model2.StickerPack;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class StickerPackLoadTask extends SafeBackgroundTaskWithoutNetwork {
    final StickerKeyboardDialogFragment fragment;
    Set<String> ownedIds;

    StickerPackLoadTask(StickerKeyboardDialogFragment fragment, Fragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        return loadPacks();
    }

    @Override
    protected void onSuccess(Object result) {
        onPacksLoaded((List<StickerPack>) result);
    }

    protected void onPacksLoaded(List<StickerPack> packs) {
        // Shop takes index 0, and recent takes index 1 when any recent sticker exists.
        // selectInitialPack's fallback to index 1 depends on this order.
        packs.add(0, new StickerPack(StickerKeyboardDialogFragment.SHOP_PACK_ID));
        if (fragment.stickerController.getRecentStickerIds().size() > 0) {
            packs.add(1, new StickerPack(StickerKeyboardDialogFragment.RECENT_PACK_ID));
        }
        // Stored before selectInitialPack runs, because selectPack checks ownedPackIds to decide
        // between the product page and the stickers.
        fragment.ownedPackIds = ownedIds;
        fragment.showPacks(packs, ownedIds);
        fragment.selectInitialPack(packs);
    }

    @Override
    protected void onError(Throwable error) {
    }

    public List<StickerPack> loadPacks() {
        List<StickerPack> packs = fragment.stickerPackModel.getPacks();
        List<StickerPack> ownedPacks = fragment.stickerPackModel.getUnownedPacks();
        ownedIds = new TreeSet<String>();
        for (StickerPack pack : ownedPacks) {
            ownedIds.add(pack.getId());
            packs.add(pack);
        }
        return packs;
    }
}
