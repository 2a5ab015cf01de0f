/*
 * Loads one sticker pack into pages and shows them in the fragment's pager. loadPages refuses
 * packs that have not been purchased, except the "recent" pseudo-pack, and throws
 * PackNotOwnedException carrying the pack's product. Otherwise it fills pages with
 * StickerPageLayout, using hasRoomFor to decide when to start a new page. On success the pager,
 * the dot count and the selected page are set. On an ownership failure it either retries or sends
 * the user to the purchase section and the store product.
 */
package com.path.base.activities;

import android.support.v4.app.Fragment;

import com.path.base.controllers.StickerController;
import com.path.base.controllers.StoreController;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.PaymentUtil;
import com.path.base.util.ThreadUtil;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.model.StickerCache;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;

import java.util.ArrayList;
import java.util.List;

class StickerPageLoadTask extends UserFragmentTask {
    final StickerKeyboardDialogFragment fragment;
    /**
     * This is the page to select after loading; -1 or any index past the last page falls back to
     * the first dot.
     */
    final int targetIndex;
    final StickerPack stickerPack;

    StickerPageLoadTask(StickerKeyboardDialogFragment fragment, Fragment host, int targetIndex, StickerPack stickerPack) {
        super(host);
        this.fragment = fragment;
        this.targetIndex = targetIndex;
        this.stickerPack = stickerPack;
    }

    @Override
    protected void onResult(Object result) {
        onPagesLoaded((List<StickerPageLayout>) result);
    }

    @Override
    public Object call() throws StickerKeyboardDialogFragment.PackNotOwnedException {
        return loadPages();
    }

    public List<StickerPageLayout> loadPages() throws StickerKeyboardDialogFragment.PackNotOwnedException {
        // "recent" is a local pseudo-pack built from recently used stickers, so it has no purchase
        // to check.
        if (!"recent".equals(stickerPack.id) && !PurchaseModel.getInstance().containsPurchase(stickerPack.id)) {
            // The product can be null here; onFailure treats that as a case to retry.
            throw new StickerKeyboardDialogFragment.PackNotOwnedException(ProductModel.getInstance().get(stickerPack.productId));
        }

        List<StickerPageLayout> pages = new ArrayList<>();
        // One page is created up front, so an empty pack still yields a single empty page.
        StickerPageLayout page = new StickerPageLayout();
        pages.add(page);
        for (Sticker s : "recent".equals(stickerPack.id) ? StickerCache.getInstance().getByIds(StickerController.resetPreferences().getRecentlyUsedStickers()) : StickerCache.getInstance().getStickersByPack(stickerPack.id)) {
            // Room is checked before adding, so a sticker that does not fit opens a new page and
            // goes there.
            if (!page.hasRoomFor(s)) {
                page = new StickerPageLayout();
                pages.add(page);
            }
            page.addSticker(s);
        }

        return pages;
    }

    protected void onPagesLoaded(List<StickerPageLayout> pages) {
        fragment.stickerPager.setAdapter(new StickerPagerAdapter(fragment.disableOverlay, fragment.listener, pages));
        fragment.dotsContainer.setPageCount(pages.size());
        // With 3 pages, targetIndex 2 selects the last page. With 5, only the first dot is marked
        // and the pager position is not set here.
        if (targetIndex > -1 && targetIndex < pages.size()) {
            fragment.stickerPager.setCurrentItem(targetIndex);
            fragment.dotsContainer.setSelectedDot(targetIndex);
        } else {
            fragment.dotsContainer.setSelectedDot(0);
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        // Errors other than PackNotOwnedException are dropped.
        if (error instanceof StickerKeyboardDialogFragment.PackNotOwnedException) {
            Product product = ((StickerKeyboardDialogFragment.PackNotOwnedException) error).product;
            // if our product information is missing, try again in a bit
            if (product == null) {
                // Product data may not be loaded yet, so a full sticker refresh is tried again
                // after 100 ms.
                ThreadUtil.postDelayed2(this::retryLoad, 100);
            } else {
                // The purchase section is shown only when the fragment already has its pack list.
                if (fragment.packs != null) {
                    fragment.showAndSelectPurchases(fragment.packs);
                }
                StoreController.getInstance().openProduct(getActivity(), product, PaymentUtil.Source.messaging_featured, null, null);
            }
        }
    }

    private void retryLoad() {
        fragment.refreshStickers();
    }
}
