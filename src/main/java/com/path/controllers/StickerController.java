/*
 * Answers sticker ownership and keeps a recently used sticker list. A sticker or pack is owned
 * when the purchase model holds its pack's product id. The recent list is kept in memory, most
 * recent first, and saved to the "default" preferences as one comma-joined string. It is loaded in
 * the constructor, and each use moves a sticker to the front, trims the list and saves it, all
 * under recentLock.
 */
package com.path.controllers;

import com.path.base.controllers.BaseController;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.PathPreferenceManager;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.model.StickerModel;
import com.path.model.StickerPackModel;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;
import com.path.common.util.guava.Lists;

import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

import roboguice.RoboGuice;

@Singleton
public class StickerController extends BaseController {

    private static final String RECENTLY_USED_KEY = "recently_used_stickers";

    /**
     * When the list is saved, entries past this count are dropped from the least recent end.
     */
    private static final int MAX_RECENT_STICKERS = 20;

    @Inject private ProductModel productModel;
    @Inject private StickerPackModel stickerPackModel;
    @Inject private StoreController storeController;
    @Inject private PurchaseModel purchaseModel;
    @Inject private StickerModel stickerModel;

    private final Object recentLock = new Object();
    private SharedPreferences preferences;

    private LinkedList<String> recentStickerIds;

    /**
     * Fetches the singleton from the application's RoboGuice injector.
     */
    public static StickerController getInstance2() {
        return RoboGuice.getInjector(MyApplication.getInstance()).getInstance(StickerController.class);
    }

    /**
     * Guice injects fields after the constructor returns, so loading here relies only on the
     * preferences lookup and not on injected models.
     */
    public StickerController() {
        this.loadRecentStickers();
    }

    public boolean setStoreEnabled(boolean enabled) {
        storeController.setStoreEnabled(enabled);
        return true;
    }

    /**
     * Returns false when no pack is stored under the id.
     */
    public boolean isPackIdOwned(String packId) {
        final StickerPack pack = (StickerPack) stickerPackModel.getById(packId);
        return pack != null && isPackOwned(pack);
    }

    public boolean isStickerOwned(Sticker sticker) {
        final StickerPack pack = (StickerPack) stickerPackModel.getById(sticker.packId);
        return pack != null && isPackOwned(pack);
    }

    public boolean isPackOwned(StickerPack pack) {
        return purchaseModel.containsPurchase(pack.productId);
    }

    /**
     * Removing before adding keeps ids unique: with [a, b, c], marking b gives [b, a, c], saved as
     * "b,a,c".
     */
    public void markRecentlyUsed(Sticker sticker) {
        synchronized(recentLock) {
            recentStickerIds.remove(sticker.id);
            recentStickerIds.addFirst(sticker.id);

            saveRecentStickers();

            StickerPack pack = (StickerPack) stickerPackModel.getById(sticker.packId);
            storeController.trackProductUsed(pack, sticker);
        }
    }

    public LinkedList<String> getRecentStickerIds() {
        // Returns a copy taken under recentLock; changes to it do not affect the stored list.
        synchronized (recentLock) {
            return new LinkedList<String>(recentStickerIds);
        }
    }

    private void loadRecentStickers() {
        synchronized (recentLock) {
            String recentStickerIdsString = getPreferences().getString(RECENTLY_USED_KEY, "");
            // A new list is always created, so a bad stored string leaves the list empty or partly
            // filled rather than null.
            recentStickerIds = Lists.newLinkedList();

            try {
                // The default empty string splits to an empty array, and adjacent commas yield no
                // empty ids.
                String[] stickerIdArray = StringUtils.split(recentStickerIdsString, ',');
                for (String str : stickerIdArray) {
                    recentStickerIds.add(str);
                }
            } catch (Throwable t) {
            }
        }
    }

    private void saveRecentStickers() {
        synchronized (recentLock) {
            try {
                // Trimming happens only at save time, so the in-memory list briefly exceeds the
                // cap by one after a new sticker is added.
                while(recentStickerIds.size() > MAX_RECENT_STICKERS) {
                    recentStickerIds.removeLast();
                }

                getPreferences().edit().putString(RECENTLY_USED_KEY,
                        StringUtils.join(recentStickerIds, ',')).commit();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The preferences are looked up once and reused for every later load and save.
     */
    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PathPreferenceManager.getInstance(MyApplication.getInstance()).getPreferences("default");
        }

        return preferences;
    }
}
