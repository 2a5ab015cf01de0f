/*
 * Tracks purchases in a DAO-backed cache keyed by purchase id, alongside a lazily rebuilt,
 * newest-first set of purchased product ids that answers ownership checks. The set is filled from
 * the database on first use and marked stale by invalidate, clear and delete. save keeps the set
 * in step, and when a product becomes newly purchased it queues a sticker pack download on the
 * thread pool and posts NewPurchaseEvent. deleteForAccount removes purchases in bulk by product
 * id.
 */
package com.path.model;

import com.path.base.events.purchase.DeletedPurchaseEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.store.DownloadStickerPackJob;
import com.path.base.util.ThreadUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.db.DbHelper;
import com.path.dao.PurchaseDao;
import com.path.jobs.NormalJobManager;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.Purchase;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchaseModel extends BaseModel<String, Purchase> {
    private static final PurchaseModel instance = new PurchaseModel();
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * True only while purchasedIds mirrors the database. Each reader of the set calls reloadIds
     * when this is false.
     */
    private boolean loaded = false;
    /**
     * Insertion order keeps the newest purchase first, the order that reloadIds reads and addFirst
     * preserves.
     */
    private final Set<String> purchasedIds = new LinkedHashSet<>();

    private PurchaseModel(){}

    public PurchaseModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper, StickerPackModel stickerPackModel) {
        super(jobManager, eventBus, dbHelper);
    }

    /**
     * Builds an id with the prefix that deleteForAccount and ProductModel's SQL treat as a fake
     * purchase.
     */
    public static String fakeKey(String testAccountType){
        return "fake_purchase_"+testAccountType;
    }

    @Override
    protected Purchase fetch(String key) {
        throw new UnsupportedOperationException("cannot fetch a single purchase item");
    }

    @Override
    protected String keyOf(Purchase Purchase) {
        return Purchase.id;
    }

    public boolean containsPurchase(String productId) {
        if(!loaded)
            reloadIds();
        return purchasedIds.contains(productId);
    }

    public Set<String> getPurchasedIds(){
        synchronized (purchasedIds){
            if(!loaded)
                reloadIds();
            // Returns the live set, not a copy, so it changes with later saves and deletes.
            return purchasedIds;
        }
    }

    /**
     * A copy of the purchased product ids, which the caller may change.
     */
    public Set<String> getVerifiedProductIds() {
        synchronized (purchasedIds) {
            return new HashSet<>(getPurchasedIds());
        }
    }

    public void addVerifiedPurchase(Purchase purchase) {
        saveIfValid(purchase);
    }

    public void updateVerifiedProducts(Collection<String> productIds, User.AccountType lowestAccountType, boolean filterAccountType) {
        deleteForAccount(productIds, lowestAccountType, filterAccountType);
    }

    public Set<String> getUnverifiedIds(){
        synchronized (purchasedIds){
            if(!loaded)
                reloadIds();
            Set<String> unverifiedIds = new HashSet<>();
            PaymentControllerV3 controller = PaymentControllerV3.getInstance();
            for(String productId : purchasedIds){
                // A product id counts as unverified when the payment controller does not treat it
                // as a subscription product.
                if(!controller.isSubscriptionProductId(productId))
                    unverifiedIds.add(productId);
            }
            return unverifiedIds;
        }
    }

    @Override
    protected Cache<String, Purchase> createCache() {
        return new DaoCache<String, Purchase>(DatabaseHelper.getInstance().getDaoSession().getPurchaseDao());
    }

    public List<Purchase> findByProductId(String productId){
        return DatabaseHelper.getInstance().getDaoSession().getPurchaseDao()
                .queryBuilder()
                .where(PurchaseDao.Properties.ProductId.eq((Object) productId))
                .limit(1).build().list();
    }

    public static PurchaseModel getInstance(){
        return instance;
    }

    @Override
    protected void onInvalidate() {
        super.onInvalidate();
        loaded = false;
    }

    @Override
    protected void onClear() {
        super.onClear();
        loaded = false;
    }

    @Override
    public Purchase save(Purchase purchase, boolean updateMemoryCache) {
        if(purchase == null)
            return null;

        // Read before saving, so that only a product not already owned triggers the download and
        // the event below.
        boolean wasPurchased = containsPurchase(purchase.productId);
        Purchase saved = super.save(purchase, updateMemoryCache);
        if(!wasPurchased && saved.status == Purchase.Status.purchased) {
            ThreadUtil.executeOnPool(() -> downloadStickerPack(purchase));
        }

        // A stale set is rebuilt whole. Otherwise the one product id is moved to the front or
        // dropped, depending on the new status.
        if(!loaded)
            reloadIds();
        else if(purchase.status == Purchase.Status.purchased) {
            addFirst(purchase.productId);
        } else
            purchasedIds.remove(purchase.productId);

        if(!wasPurchased && saved.status == Purchase.Status.purchased){
            de.greenrobot.event.EventBus.getDefault().post(new NewPurchaseEvent(saved));
        }

        return saved;
    }

    public static void downloadStickerPack(Purchase purchase){
        // Any failure while looking up the pack or queueing the job is ignored, so nothing escapes
        // onto the pool thread.
        try {
            StickerPack stickerPack =  StickerPackCache.getInstance().getByProductId(purchase.productId);
            if(stickerPack != null) {
                NormalJobManager.getInstance().addJob(new DownloadStickerPackJob(stickerPack.id));
            }
        } catch (Throwable t) {}
    }

    /**
     * Rebuilds the set with productId first. With [b, a], adding c gives [c, b, a], and adding a
     * gives [a, b], since an existing id moves to the front instead of repeating.
     */
    private void addFirst(String productId){
        synchronized (purchasedIds){
            Set<String> ids = new LinkedHashSet<>();
            ids.add(productId);
            ids.addAll(purchasedIds);
            purchasedIds.clear();
            purchasedIds.addAll(ids);
        }
    }

    private void reloadIds(){
        synchronized (purchasedIds){
            purchasedIds.clear();
            // Only purchased rows are read, newest first by creation time, so the set's order runs
            // from newest to oldest.
            List<Purchase> purchases = DatabaseHelper.getInstance().getDaoSession().getPurchaseDao()
                    .queryBuilder()
                    .where(PurchaseDao.Properties.Status.eq(Purchase.Status.purchased.ordinal()))
                    .orderDesc(PurchaseDao.Properties.Created).build()
                    .listLazyUncached();
            for (Purchase purchase : purchases) {
                purchasedIds.add(purchase.productId);
            }
            loaded = true;
        }
    }

    public void saveIfValid(Purchase purchase) {
        if(!purchase.validate())
            return;
        persist(purchase);
    }
    public void delete(String purchaseId){
        Purchase purchase = get(purchaseId);
        if(purchase != null){
            // loaded is cleared as well, so the next read rebuilds the set from the database
            // despite the direct removal below.
            getCache().remove(purchaseId);
            loaded = false;
            purchasedIds.remove(purchase.productId);
            de.greenrobot.event.EventBus.getDefault().post(new DeletedPurchaseEvent(purchase));
        }
    }

    public void deleteForAccount(Collection<String> productIds, User.AccountType lowestAccountType, boolean filterAccountType) {
        List<String> purchaseIds = new ArrayList<>();
        for(String productId : productIds){
            // findByProductId is limited to one row, so at most one purchase per product id is
            // considered.
            for(Purchase purchase : findByProductId(productId)){
                // With filterAccountType false, every purchase is deleted. Otherwise a purchase
                // without the fake prefix is always deleted, and a fake one only when its
                // necessaryAccountType ordinal is above lowestAccountType's. For example, lowest
                // ordinal 1 against necessary ordinal 2 deletes it, equal ordinals keep it, and a
                // null necessaryAccountType keeps it.
                if(!filterAccountType ||
                        !purchase.id.startsWith("fake_purchase_") ||
                        (purchase.necessaryAccountType != null &&
                                lowestAccountType.ordinal() < purchase.necessaryAccountType.ordinal())){
                    purchaseIds.add(purchase.id);
                }
            }
        }

        for(String purchaseId : purchaseIds){
            delete(purchaseId);
        }
    }
}
