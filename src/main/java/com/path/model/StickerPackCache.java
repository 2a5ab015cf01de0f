/*
 * Keeps sticker packs in the StickerPack dao and lists them by purchase state. Owned packs are the
 * rows whose productId is among PurchaseModel's purchased ids. They are reordered by a
 * comma-joined productId list stored per user in permanent SharedPreferences. saveOrder writes
 * that list and getSavedOrder reads it back. Featured packs are the featured rows that have not
 * been purchased.
 */
package com.path.model;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;
import com.path.dao.StickerPackDao;
import com.path.server.path.model2.StickerPack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StickerPackCache extends BaseModel<String, StickerPack> {
    private static final StickerPackCache INSTANCE = new StickerPackCache();
    private SharedPreferences preferences;

    public static StickerPackCache getInstance() {
      return INSTANCE;
    }

    private StickerPackCache() {}

    @Override
    protected StickerPack loadOne(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getKey(StickerPack object) {
        return object.id;
    }

    public StickerPack getByProductId(String productId) {
        // limit(1) keeps unique() from ever seeing more than one row, so it yields one match or
        // null when none exists.
        return DatabaseHelper.getInstance().getDaoSession().getStickerPackDao()
                .queryBuilder()
                .where(StickerPackDao.Properties.ProductId.eq((Object) productId)).limit(1).build()
                .unique();
    }

    public List<StickerPack> getOwnedPacks() {
        Set<String> productIds = PurchaseModel.getInstance().getPurchasedIds();
        // The dao query runs before filterByOrder starts, so allPacks holds only packs for the
        // purchased ids even though filterByOrder then changes productIds.
        return filterByOrder(productIds,
                DatabaseHelper.getInstance().getDaoSession().getStickerPackDao()
                .queryBuilder()
                .where(StickerPackDao.Properties.ProductId.in(productIds)).build()
                .list());
    }

    private List<StickerPack> filterByOrder(Set<String> productIds, List<StickerPack> allPacks) {
        List<StickerPack> ownedPacks = new ArrayList<>();
        String[] savedOrder = getSavedOrder();
        if (savedOrder != null && savedOrder.length > 0) {
            // productIds is changed in place: the saved ids are removed and then all of them are
            // added back, so an insertion-ordered set puts ids missing from the saved order first,
            // then the saved ids in saved order; for example, purchased [a, b, c] with saved "c,a"
            // becomes [b, c, a].
            for(String productId: savedOrder) {
                if (productIds.contains(productId)) {
                    productIds.remove(productId);
                }
            }
            productIds.addAll(Lists.newArrayList(savedOrder));
        }
        // Each id yields at most one pack, and a saved id with no purchased pack, re-added above,
        // matches nothing and is skipped.
        for (String productId : productIds) {
            for (StickerPack aPack : allPacks) {
                if (aPack.productId.equals(productId)) {
                    ownedPacks.add(aPack);
                    break;
                }
            }
        }
        return ownedPacks;
    }

    private String[] getSavedOrder() {
        SharedPreferences sharedPreferences = getPreferences();
        // The key ends with the user id, so each user keeps a separate order.
        String key = "sticker_pack_order" + UserSession.getInstance().getUserId();
        if (sharedPreferences.contains(key)) {
            String orderString = sharedPreferences.getString(key, null);
            if (orderString != null) {
                // Returns null when no order is saved; ids are split on commas, so a productId
                // containing a comma would not read back whole.
                return orderString.split(",");
            }
        }
        return null;
    }

    public void saveOrder(List<StickerPack> packs) {
        // A null or empty list leaves any stored order untouched.
        if (packs == null || packs.size() == 0) {
            return;
        }
        List<String> ids = Lists.newArrayList();
        for (StickerPack pack : packs) {
            ids.add(pack.productId);
        }
        // commit writes synchronously, so getSavedOrder sees the new order as soon as this
        // returns.
        getPreferences().edit()
                .putString("sticker_pack_order" + UserSession.getInstance().getUserId(), ObjectUtil.join(",", ids))
                .commit();
    }

    public List<StickerPack> getFeaturedPacks() {
        // notIn leaves out the purchased ids, and the remaining featured packs are sorted by
        // OrderIndex ascending.
        Set<String> productIds = PurchaseModel.getInstance().getPurchasedIds();

        return DatabaseHelper.getInstance().getDaoSession().getStickerPackDao()
                .queryBuilder()
                .where(StickerPackDao.Properties.ProductId.notIn(productIds))
                .where(StickerPackDao.Properties.Featured.eq(true))
                .orderAsc(StickerPackDao.Properties.OrderIndex)
                .build()
                .list();
    }

    @Override
    protected Cache<String, StickerPack> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getStickerPackDao());
    }

    private SharedPreferences getPreferences() {
        // The preferences are resolved on first use and then kept in the field.
        if (preferences == null) {
            preferences = PreferencesManager.getInstance(App.getInstance()).getPermanentPreferences();
        }
        return preferences;
    }
}
