/*
 * Refreshes the in-app store from the server. onRun fetches the catalog and, when its key is
 * unchanged and products are stored, stops early; otherwise it loads the products and
 * subscriptions the catalog points to, fills in localized prices from PaymentControllerV3,
 * reconciles them with ProductModel and posts an InAppProductsUpdatedEvent. A successful full run
 * records the throttle time and catalog key and queues a RestorePurchasesJob with the same force
 * flag. Forced jobs run at user-facing priority and skip the throttle and key check.
 */
package com.path.base.jobs.store;

import com.path.model.StickerPackModel;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.controllers.StoreController;
import com.path.base.events.inApp.InAppProductsUpdatedEvent;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.util.TimeUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Objects;
import com.path.common.util.Logger;
import com.path.PathApiClient;
import com.path.jobs.NormalJobManager;
import com.path.model.ProductModel;
import com.path.model.StickerCache;
import com.path.model.StickerPackCache;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.base.PriceInfo;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.PremiumSubscription.PaymentOption;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.Purchasable;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.response2.InAppProductsResponse;
import com.path.server.path.response2.StoreCatalogResponse.Catalog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UpdateProductsJob extends PathBaseJob {
    transient StickerPackModel stickerPackModel;
    transient PaymentControllerV3 paymentController;
    transient ProductModel productModel;
    transient StoreController storeController;

    static {
        // 60 * 60 * 1000 = 3600000 ms, one hour, as the class-wide throttle period.
        enablePeriodicThrottlingForClass(UpdateProductsJob.class, TimeUtil.millisToNanos(60 * 60 * 1000));
    }

    /**
     * True skips the unchanged-catalog shortcut in onRun and is passed on to the
     * RestorePurchasesJob queued at the end.
     */
    boolean force;

    public UpdateProductsJob(boolean force) {
        super(new JobParamsBuilder(force ? JobPriority.USER_FACING : JobPriority.DATA_REFRESH_HIGH).requireNetwork().groupBy("UpdateProductsJob"));
        this.force = force;
        setPeriodicThrottling_forceRun(force);
    }

    /**
     * Queues a forced update; the catalog key does not carry the store language or QA mode, so a
     * change of either reloads the products whatever the key says.
     */
    public static void schedule() {
        NormalJobManager.getInstance().addJob(new UpdateProductsJob(true));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        if (!periodicThrottling_ShouldRun()) {
            return;
        }
        Catalog catalog = PathApiClient.getInstance().getStoreCatalog().catalog;
        String lastKey = StoreController.getInstance().getLastCatalogKey();
        String currentKey = catalog.createIdentifier();
        // catalog unchanged and products already stored: nothing to update
        if (!force && currentKey.equals(lastKey) && ProductModel.getInstance().hasAny()) {
            setPeriodicThrottling_markSuccessfulRun();
            return;
        }

        InAppProductsResponse productsResponse = PathApiClient.getInstance().getInAppProducts(catalog.url);
        if (productsResponse == null) {
            RuntimeException runtimeException = new RuntimeException("InApp products response is NULL! :/");
            Logger.error(runtimeException);
            ErrorReporting.report(runtimeException);
            // Thrown before the throttle is marked and the key saved, and not retried, so the next
            // run starts the whole update again.
            throw runtimeException;
        }

        StoreController.getInstance().cacheFeatureTexts(productsResponse.featureTitles);
        StoreController.getInstance().cachePromotions(productsResponse.promotions);

        // A missing product map becomes empty so the reconciliation below can look ids up and
        // remove them.
        Map<String, Product> allProducts = productsResponse.products != null ? productsResponse.products : new HashMap<>();
        Map<String, PremiumSubscription> allSubs = productsResponse.subscriptions;

        LinkedList<String> productsSkus = new LinkedList<>();
        LinkedList<String> subsSkus = new LinkedList<>();
        if (allProducts != null) {
            collectSkus(allProducts.values(), productsSkus, subsSkus);
        }
        if (allSubs != null) {
            for (PremiumSubscription premiumSubscription : allSubs.values()) {
                collectSkus(premiumSubscription.paymentOptions, productsSkus, subsSkus);
            }
        }

        try {
            // One lookup covers all paid SKUs, split into in-app and subscription lists by
            // collectSkus.
            Map<String, PriceInfo> skuPricesMap = PaymentControllerV3.getInstance().restoreSkuDetails(productsSkus, subsSkus);
            if (allProducts != null) {
                for (Product product : allProducts.values()) {
                    PriceInfo priceInfo = skuPricesMap.get(product.getSkuForCurrentDevice());
                    if (priceInfo != null) {
                        // Products whose SKU has no price info keep the localizedPrice they
                        // arrived with.
                        product.localizedPrice = priceInfo.getLocalizedPrice();
                    }
                }
            }
            if (allSubs != null) {
                for (PremiumSubscription sub : allSubs.values()) {
                    List<PaymentOption> options = sub.paymentOptions;
                    for (PaymentOption option : options) {
                        PriceInfo priceInfo = skuPricesMap.get(option.getSkuForCurrentDevice());
                        if (priceInfo  != null) {
                            option.localizedPrice = priceInfo.getLocalizedPrice();
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // A failed price lookup is only logged; the update continues with items left unpriced.
            Logger.error(throwable);
        }

        if (allSubs != null) {
            PaymentControllerV3.getInstance().setSubscriptions(allSubs.values());
        }

        ProductModel productModel = ProductModel.getInstance();
        List<Product> currentProducts = productModel.getAll();
        // Counted before any new product is saved, to tell a first load from a later one below.
        int productsCount = currentProducts.size();
        for (Product currentProduct : currentProducts) {
            // Server products that match a stored product are removed from the map, so only new
            // ones are saved below.
            if (allProducts.containsKey(currentProduct.id)) {
                Product serverProduct = allProducts.get(currentProduct.id);
                allProducts.remove(currentProduct.id);
                // Only a changed version rewrites a stored product: its sticker pack is re-cached
                // and the server copy merged in through updateNotNull.
                if (!Objects.equal(currentProduct.version, serverProduct.version)) {
                    cacheStickerPack(serverProduct);
                    currentProduct.updateNotNull(serverProduct);
                    productModel.save(currentProduct, true);
                }
            } else if (currentProduct.enabled) {
                currentProduct.enabled = false;
                productModel.save(currentProduct, true);
            }

            // Ownership is granted for every stored product, changed or not.
            PaymentControllerV3.getInstance().grantIfOwned(currentProduct);
        }

        boolean beenUpdated = false;
        for (Product product : allProducts.values()) {
            // On a first load (productsCount 0) nothing is flagged new; on later loads only
            // products not yet purchased are.
            if (!product.isPurchased() && productsCount > 0) {
                product.isNew = true;
            }
            // Each new product and its sticker pack are written in a transaction of their own.
            DatabaseHelper.getInstance().runInTransaction(() -> saveProduct(product));
            PaymentControllerV3.getInstance().grantIfOwned(product);
            beenUpdated = true;
        }

        // A first load always reports no new products; later loads report whether any product was
        // added, and version updates alone leave it false.
        if (productsCount == 0) {
            EventBus.getDefault().post(new InAppProductsUpdatedEvent(true, false));
        } else {
            EventBus.getDefault().post(new InAppProductsUpdatedEvent(true, beenUpdated));
        }

        setPeriodicThrottling_markSuccessfulRun();
        // Saved last, so a failure above keeps the old key and the next run fetches the products
        // again.
        StoreController.getInstance().setLastCatalogKey(currentKey);
        NormalJobManager.getInstance().addJob(new RestorePurchasesJob(force));
    }

    private void saveProduct(Product product) {
        ProductModel.getInstance().save(product, true);
        cacheStickerPack(product);
    }

    /**
     * Skips free items and blank SKUs; subscription-type items go to subsSkus, every other paid
     * item with a SKU to productsSkus.
     */
    private void collectSkus(Collection<? extends Purchasable> products, List<String> productsSkus, List<String> subsSkus) {
        for (Purchasable purchasable : products) {
            if (!purchasable.isFree() && StringUtils.isNotBlank(purchasable.getSkuForCurrentDevice())) {
                if (purchasable.getProductType() == ProductType.subscription) {
                    subsSkus.add(purchasable.getSkuForCurrentDevice());
                } else {
                    productsSkus.add(purchasable.getSkuForCurrentDevice());
                }
            }
        }
    }

    private void cacheStickerPack(Product product) {
        StickerPack stickerPack = product.getStickerPack();
        // A product without a sticker pack caches nothing.
        if (stickerPack == null) {
            return;
        }
        StickerPackCache.getInstance().save(stickerPack);
        // The pack's stickers are copied out of stickerMap into a list for saveAll.
        StickerCache.getInstance().saveAll(new ArrayList<>(stickerPack.stickerMap.values()));
    }

    @Override
    protected void onCancel() {
        // Cancelling posts an event with both flags false, so listeners still hear that the update
        // ended.
        EventBus.getDefault().post(new InAppProductsUpdatedEvent(false, false));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
