/*
 * Builds the tab list for the sticker keyboard. call() gathers the owned packs marked visible,
 * followed by the featured packs, and records the featured pack ids in ownedPackIds. The result
 * step then adds "shop", "recent" and "reorder" entries and gives the list to the fragment. It
 * opens on the purchase section or the "recent" page.
 */
package com.path.base.activities;

import android.support.v4.app.Fragment;

import com.path.base.controllers.StickerController;
import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.dao.VisibleStickerPackQueryResult;
import com.path.model.StickerPackCache;
import com.path.server.path.model2.StickerPack;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class StickerPackLoadTask extends UserFragmentTask {
    final StickerKeyboardDialogFragment fragment;
    /**
     * This is filled by loadStickerPacks and read by onStickerPacksLoaded, so the load must run
     * before the result is handled.
     */
    Set<String> ownedPackIds;

    StickerPackLoadTask(StickerKeyboardDialogFragment fragment, Fragment host) {
        super(host);
        this.fragment = fragment;
    }

    @Override
    protected void onResult(Object result) {
        onStickerPacksLoaded((VisibleStickerPackQueryResult) result);
    }

    @Override
    public Object call() {
        return loadStickerPacks();
    }

    protected void onStickerPacksLoaded(VisibleStickerPackQueryResult result) {
        List<StickerPack> packs = result.getVisibleStickerPacks();
        // This is computed before the extra entries are added, so it counts only real packs. With
        // 3 visible owned and 2 distinct featured packs, the list has 5 entries and purchaseEnd is
        // 3.
        int purchaseEnd = packs.size() - ownedPackIds.size();
        // This uses the total owned count, hidden packs included, and only decides whether a
        // "reorder" entry is appended.
        boolean hasRecentlyUsed = result.getTotalOwnedStickerPacks() != 0;
        StickerPack shopButton = new StickerPack("shop");
        // The shop entry always comes first, which pushes every real pack along by one.
        packs.add(0, shopButton);
        // insert recent after the shop button
        if (StickerController.resetPreferences().getRecentlyUsedStickers().size() > 0) {
            packs.add(1, new StickerPack("recent"));
        }
        if (hasRecentlyUsed) {
            packs.add(new StickerPack("reorder"));
        }

        // The fragment keeps the same set instance, not a copy.
        fragment.ownedPackIds = ownedPackIds;
        fragment.configurePackIcons(packs, ownedPackIds, purchaseEnd);
        if (purchaseEnd > 0) {
            fragment.showAndSelectPurchases(packs);
        } else {
            // This path runs when purchaseEnd is zero and opens the pager on the "recent" entry.
            fragment.setupStickerPager(packs, "recent");
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        Logger.error(error);
    }

    public VisibleStickerPackQueryResult loadStickerPacks() {
        List<StickerPack> ownedPacks = StickerPackCache.getInstance().getOwnedPacks();
        List<StickerPack> visiblePacks = Lists.newArrayList();
        for(StickerPack pack : ownedPacks) {
            if (StickerController.resetPreferences().isStickerPackVisible(pack.id)) {
                visiblePacks.add(pack);
            }
        }

        List<StickerPack> unownedPacks = StickerPackCache.getInstance().getFeaturedPacks();
        ownedPackIds = new TreeSet<String>();
        for(StickerPack pack : unownedPacks) {
            ownedPackIds.add(pack.id);
            visiblePacks.add(pack);
        }

        // The count passed in is the number of all owned packs, not just the visible ones.
        return new VisibleStickerPackQueryResult(visiblePacks, ownedPacks.size());
    }
}
