/*
 * Syncs the store catalog into the local product model. It fetches the catalog and works out a
 * language, and it stops early when the catalog key matches the last one stored and products
 * exist, unless the job is forced. Otherwise it downloads products, fills in localized prices,
 * updates or disables the stored products, saves new ones with their sticker packs, grants free
 * auto-download products and posts InAppProductsUpdatedEvent. Any pass that gets past the key
 * check ends by queueing RestorePurchasesJob with the same force flag.
 */
package com.path.jobs.store;

import com.google.inject.Inject;
import com.path.controllers.StoreController;
import com.path.events.inApp.InAppProductsUpdatedEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.jobs.NormalJobManager;
import com.path.base.jobs.JobPriority;
import com.path.model.DbHelper;
import com.path.model.ProductModel;
import com.path.model.StickerModel;
import com.path.model.StickerPackModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.base.PriceInfo;
import com.path.base.prefs.BuildPrefs;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.response2.StoreCatalogResponse;
import com.path.base.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class UpdateProductsJob extends BaseJob {
    private static final String DEFAULT_LANGUAGE = "en";

    @Inject
    private transient StoreController storeController;

    @Inject
    private transient PaymentControllerV3 paymentController;

    @Inject
    StickerPackModel stickerPackModel;

    /**
     * When true, the key check is skipped and the RestorePurchasesJob queued at the end is urgent.
     */
    boolean force;

    @Inject
    transient ProductModel productModel;

    static {
        // 3600000 ms is one hour, converted to nanoseconds for the class's periodic throttling.
        enablePeriodicThrottlingForClass(UpdateProductsJob.class, TimeUtil.millisToNanos(3600000L));
    }

    public UpdateProductsJob(boolean force) {
        super(JobPriority.HIGH, EstimatedRuntime.LONG);
        this.force = force;
        // A forced update skips the catalog-key check and is also exempt from the hourly
        // throttle.
        setPeriodicThrottling_forceRun(force);
    }

    @Override
    public void onAdded() {

    }

    /**
     * Queues an unforced update on the shared job manager.
     */
    public static void schedule() {
        NormalJobManager.getInstance().addJob(new UpdateProductsJob(false));
    }

    @Override
    public void onRun() throws IOException {
        // The catalog is fetched before the key check because the key is computed from it.
        StoreCatalogResponse.Catalog catalog = webServiceClient.getStoreCatalog().catalog;

        // catalog language
        String language = BuildPrefs.getStoreLang();
        // The "use app" setting means the device locale's language code is used.
        if ("use app".equals(language)) {
            language = Locale.getDefault().getLanguage();
        }
        if (language.equals(Locale.CHINESE.getLanguage())) {
            // Chinese is sent as the full locale, e.g. zh_TW
            language = Locale.getDefault().toString();
        }
        boolean isQA = BuildPrefs.isStoreQa();
        String lastCatalogKey = storeController.getLastCatalogKey();
        // The key is computed from the catalog for this language and QA flag and compared with the
        // key stored by the last successful update.
        String createIdentifier = catalog.createIdentifier(language, isQA);
        // The early return needs all three conditions: not forced, a matching key and a non-empty
        // product model, so an empty local store always reloads.
        if (!force && createIdentifier.equals(lastCatalogKey)
                && productModel.hasAny()) {
            return;
        }
            // Tracked so that stored products are rewritten after a language change even when
            // their version is unchanged.
            boolean languageUpdated = !language.equals(storeController.getLastCatalogLangKey());
            Map<String, Product> products = webServiceClient.getInAppProducts(catalog.url).products;
            // An empty product map posts a failed event and stores no keys or throttle mark.
            if(products.size() > 0) {
                // get localized prices
                List<String> skus = new LinkedList<String>();
                // Products with a blank Play id are left out of the price query.
                for (Product product : products.values()) {
                    if (StringUtils.isNotBlank(product.googlePlayId)) {
                        skus.add(product.googlePlayId);
                    }
                }

                try {
                    // A product whose Play id gets no details keeps its existing localizedPrice.
                    Map<String, PriceInfo> skuDetailsMap = paymentController.restoreSkuDetails(skus, new LinkedList<String>());
                    for (Product product : products.values()) {
                        PriceInfo skuDetails = skuDetailsMap.get(product.googlePlayId);
                        if (skuDetails != null) {
                            product.localizedPrice = skuDetails.getLocalizedPrice();
                        }
                    }
                } catch (Throwable throwable) {
                    // products keep their prices if the lookup fails
                }

                // Stored products are matched by id, and matches are removed from the map, so
                // after this loop the map holds only products that are new locally.
                for (Product product : productModel.getAll()) {
                    if (products.containsKey(product.id)) {
                        Product newProduct = products.remove(product.id);
                        // Example: with the same language, stored version 3 and received version 3
                        // means nothing is saved, while received version 4 updates the sticker
                        // pack and the product.
                        if (languageUpdated || !Objects.equals(product.version, newProduct.version)) {
                            updateStickerPack(newProduct);
                            product.updateNotNull(newProduct);
                            productModel.save(product, true);
                        }
                    } else {
                        // A product missing from the new catalog is disabled, not deleted, and is
                        // saved only when the flag actually changes.
                        if (product.enabled) {
                            product.enabled = false;
                            productModel.save(product, true);
                        }
                    }

                    // Free auto-download products are granted on every pass, whether or not they
                    // changed.
                    if (product.isFreeAndShouldAutoDownload()) {
                        paymentController.grantIfOwned(product);
                    }
                }
                for (final Product product : products.values()) {
                    // A new product and its sticker pack are saved together inside
                    // DbHelper.runInTx.
                    DbHelper.getInstance().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            productModel.save(product, true);
                            updateStickerPack(product);
                        }
                    });
                    if (product.isFreeAndShouldAutoDownload()) {
                        paymentController.grantIfOwned(product);
                    }
                }
                eventBus.post(new InAppProductsUpdatedEvent(true));
                // The throttle mark and both keys are written only after every product is handled,
                // so a throw earlier leaves them unchanged.
                setPeriodicThrottling_markSuccessfulRun();
                storeController.setLastCatalogKey(createIdentifier);
                storeController.setLastCatalogLangKey(language);
            } else {
                eventBus.post(new InAppProductsUpdatedEvent(false));
            }
            // Reached on both the empty and the non-empty branch.
            NormalJobManager.getInstance().addJob(new RestorePurchasesJob(force));
    }

    /**
     * A null pack means nothing is saved; otherwise the pack is updated and every sticker in its
     * map is saved.
     */
    private void updateStickerPack(Product newProduct) {
        StickerPack pack = newProduct.getStickerPack();
        if (pack != null) {
            stickerPackModel.update(pack);
            ArrayList<Sticker> list = new ArrayList(pack.stickerMap.values());
            StickerModel.getInstance().saveAll(list);
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return false;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {
        // A cancelled update posts the same failed event as an empty catalog does.
        eventBus.post(new InAppProductsUpdatedEvent(false));
    }
}
