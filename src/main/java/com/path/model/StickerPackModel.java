/*
 * Serves sticker packs from the local greenDAO store: looks a pack up by product id, lists the
 * user's purchased packs in a saved per-user order, and lists featured packs not yet bought.
 * Purchased product ids come from PurchaseModel and decide which rows each list query returns. The
 * display order lives in permanent shared preferences under a key suffixed with the current user
 * id; saveOrder writes it and getOrderedPacks reads it back through loadOrder. Stored items are
 * keyed by pack id, while ordering and lookup use product id.
 */
package com.path.model;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.jobs.JobManager;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.db.DbHelper;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;
import com.path.dao.StickerPackDao;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.model2.SupportsUpdateNotNull;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StickerPackModel extends BaseModel {

    @Inject public StickerPackModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    public static StickerPackModel getInstance() {
        return App.get(StickerPackModel.class);
    }

    @Inject UserSession userSession;
    @Inject PurchaseModel purchaseModel;

    @Override
    protected Object getKey(SupportsUpdateNotNull item) {
        return getPackKey((StickerPack) item);
    }

    /**
     * Throws for every key, so fetchItem, which delegates here, fails unless a subclass overrides
     * this method.
     */
    protected StickerPack fetchPack(String itemKey, BaseWebServiceClient client) {
        throw new UnsupportedOperationException();
    }
    /**
     * The store key is the pack id, not the product id used by the ordering and lookup methods.
     */
    protected String getPackKey(StickerPack item) {
        return item.id;
    }
    @Override
    protected SupportsUpdateNotNull fetchItem(Object itemKey, BaseWebServiceClient client) {
        return fetchPack((String)itemKey, client);
    }

    /**
     * limit(1) caps the query at one row before unique(), so several rows sharing a product id
     * yield just one of them.
     */
    public StickerPack findByProductId(final String productId) {
        return DatabaseHelper.getInstance().getDaoSession().getStickerPackDao().queryBuilder()
                .where(StickerPackDao.Properties.ProductId.eq(productId))
                .limit(1)
                .build()
                .unique();
    }

    /**
     * Loads the purchased packs, then walks the product-id set and takes, for each id, the first
     * loaded pack with that product id. When an order is saved, its ids are first removed from the
     * set and then added back. For example, purchased {a,b,c} with saved order "c,a" leaves {b}
     * after the removal, then holds b, c and a in whatever order the set iterates.
     */
    public List<StickerPack> getOrderedPacks() {
        Set<String> productIds = purchaseModel.getPurchasedIds();
        List<StickerPack> dbPacks = DatabaseHelper.getInstance().getDaoSession().getStickerPackDao().queryBuilder()
                .where(StickerPackDao.Properties.ProductId.in(productIds))
                .build()
                .list();
        List<StickerPack> orderedPacks = new ArrayList<>();

        String[] order = loadOrder();
        if(order != null && order.length > 0) {
            // re-add the saved order's ids after the remaining ones
            for(String id : order) {
                if(productIds.contains(id)) {
                    productIds.remove(id);
                }
            }

            // Saved ids that are no longer purchased also enter the set here, but no row in
            // dbPacks matches them, so they add nothing.
            productIds.addAll(Lists.newArrayList(order));
        }

        for(String productId : productIds) {
            for(StickerPack pack : dbPacks) {
                if(pack.productId.equals(productId)) {
                    orderedPacks.add(pack);
                    break;
                }
            }
        }

        return orderedPacks;
    }

    /**
     * Fetched lazily on first use and then reused by loadOrder and saveOrder.
     */
    private SharedPreferences preferences;
    private SharedPreferences getSharedPreferences() {
        if(preferences == null) {
            preferences = PreferencesManager.getInstance(App.getInstance()).getPermanentPreferences();
        }
        return preferences;
    }
    private String[] loadOrder() {
        SharedPreferences prefs = getSharedPreferences();
        // Per-user key; saveOrder writes the same prefix plus user id.
        String key = "sticker_pack_order" + userSession.getUserId();
        if (prefs.contains(key)) {
            String order = prefs.getString(key, null);
            if(order != null) {
                return order.split(",");
            }
        }
        return null;
    }

    /**
     * The product ids are stored, as getOrderedPacks matches saved entries against product ids. An
     * empty or null list keeps the previous order.
     */
    public void saveOrder(List<StickerPack> ordered) {
        if(ordered == null || ordered.size() == 0) {
            return;
        }

        List ids = Lists.newArrayList();
        for(StickerPack pack : ordered) {
            ids.add(pack.productId);
        }

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Product ids are joined by commas, so packs a and b give "a,b", which loadOrder splits
        // back; commit writes synchronously and its result is ignored.
        editor.putString("sticker_pack_order" + userSession.getUserId(), ObjectUtil.join(",", ids)).commit();
    }

    /**
     * Excludes purchased product ids, keeps featured rows only and sorts them by OrderIndex
     * ascending.
     */
    public List<StickerPack> getFeaturedPacks() {
        Set<String> productIds = purchaseModel.getPurchasedIds();
        return DatabaseHelper.getInstance().getDaoSession().getStickerPackDao().queryBuilder()
                .where(StickerPackDao.Properties.ProductId.notIn(productIds))
                .where(StickerPackDao.Properties.Featured.eq(true))
                .orderAsc(StickerPackDao.Properties.OrderIndex)
                .build().list();
    }

    @Override
    protected DataStore<String, StickerPack> createDataStore() {
        return new DaoDataStore<String, StickerPack>(DatabaseHelper.getInstance().getDaoSession().getStickerPackDao()) {
            @Override protected DeleteQuery<StickerPack> createGcQuery(int limit) {
                return null;
            }
        };
    }
}
