/*
 * Loads one pack's stickers in the background and lays them out as pager pages. loadSets refuses
 * any pack other than recent that PurchaseModel does not report as purchased, and throws
 * PackNotOwnedException with the product found by getProductId. Otherwise it fills StickerSets
 * page by page. onSetsLoaded installs a new adapter and dot count, and onError turns the ownership
 * failure into a delayed refresh or a product page.
 */
package com.path.activities;

import android.support.v4.app.Fragment;

import com.path.activities.store.ProductActivity;
import com.path.controllers.StoreController;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.base.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class StickerSetLoadTask extends SafeBackgroundTaskWithoutNetwork {
    final StickerKeyboardDialogFragment fragment;
    final int position;
    final StickerPack pack;

    StickerSetLoadTask(StickerKeyboardDialogFragment fragment, Fragment owner, int position, StickerPack pack) {
        super(owner);
        this.fragment = fragment;
        this.position = position;
        this.pack = pack;
    }

    @Override
    public Object call() throws PackNotOwnedException {
        return loadSets();
    }

    @Override
    protected void onSuccess(Object result) {
        onSetsLoaded((List<StickerSet>) result);
    }

    protected void onSetsLoaded(List<StickerSet> sets) {
        fragment.stickerPager.setAdapter(new StickerSetAdapter(fragment.loadingView, fragment.stickerClickListener, sets));
        fragment.dotPager.setDotCount(sets.size());
        // position is the page to restore; -1 or a page past the end falls back to page 0.
        if (position > -1 && position < sets.size()) {
            fragment.stickerPager.setCurrentItem(position);
            fragment.dotPager.setSelectedDot(position);
        } else {
            //set explicitly since the view pager won't report a page change for position 0
            fragment.dotPager.setSelectedDot(0);
        }
    }

    @Override
    protected void onError(Throwable error) {
        if (error instanceof PackNotOwnedException) {
            Product product = ((PackNotOwnedException) error).getProduct();
            if (product == null) {
                //product not found, retry the refresh shortly
                ThreadUtil.postDelayed(new RetryRefreshRunnable(this), 100);
            } else {
                //user doesn't own the pack, reselect the initial pack
                //and show the product
                if (fragment.packs != null) {
                    // Runs selection again on the fragment's current pack list. The null check
                    // covers the case where no list has been shown yet.
                    fragment.selectInitialPack(fragment.packs);
                }
                StoreController.getInstance().openProduct(getActivity(), product, ProductActivity.Source.messaging_featured, null);
            }
        }
    }

    public List<StickerSet> loadSets() throws PackNotOwnedException {
        if (!StringUtils.equals(pack.getId(), StickerKeyboardDialogFragment.RECENT_PACK_ID)) {
            if (!PurchaseModel.getInstance().isPurchased(pack.getId())) {
                Product product = (Product) ProductModel.getInstance().findById(pack.getProductId());
                // onError recognises this exception type and handles it.
                throw new PackNotOwnedException(this, product);
            }
        }
        List<StickerSet> sets = new ArrayList<StickerSet>();
        // A first, empty set is added before the loop, so a pack with no stickers still yields one
        // blank page and a dot count of 1.
        StickerSet currentSet = new StickerSet();
        sets.add(currentSet);
        // The recent pseudo-pack takes stickers by the controller's recent ids, and any other pack
        // takes them by its id.
        List<Sticker> stickers = StringUtils.equals(pack.getId(), StickerKeyboardDialogFragment.RECENT_PACK_ID) ? fragment.stickerModel.getStickers(fragment.stickerController.getRecentStickerIds()) : fragment.stickerModel.getStickersForPack(pack.getId());
        for (Sticker sticker : stickers) {
            // With 2 rows of 4 columns and one-column stickers, the ninth sticker finds the last
            // row full and starts a second page.
            if (!currentSet.hasRoomFor(sticker)) {
                currentSet = new StickerSet();
                sets.add(currentSet);
            }
            currentSet.addSticker(sticker);
        }
        return sets;
    }
}
