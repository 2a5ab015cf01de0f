/*
 * Runs the in-app store flow: it opens the store and product screens, refreshes purchases and
 * product catalogs on background threads, keeps the last catalog keys in shared preferences, plays
 * the purchase sound and reports shop analytics events. Product opening goes through a one-second
 * debounce kept in lastOpenNanos, and purchase refreshes are serialized by the refreshingPurchases
 * flag. Each tracking method fills a TrackingParams and hands it to the analytics reporter.
 * TrackingParams stores every value under a long key in its inherited map and shows it to Jackson
 * under a one-letter key, and its legacy setters still accept the long names when reading.
 */
package com.path.controllers;

import com.path.base.controllers.BaseController;
import android.app.Activity;
import android.content.SharedPreferences;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.PathPreferenceManager;
import com.path.R;
import com.path.activities.store.ProductActivity;
import com.path.activities.store.StoreActivity;
import com.path.events.purchase.PurchasesUpdatedEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.store.UpdateProductsJob;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.paymentv3.DeveloperPayload;
import com.path.paymentv3.util.GooglePurchase;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.util.AnalyticsReporter;
import com.path.util.JsonUtil;
import com.path.base.util.Sounds;
import com.path.base.util.ThreadUtil;
import com.path.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import roboguice.util.Ln;

@Singleton
public class StoreController extends BaseController {

    /**
     * Preference keys for the last stored catalog key and its language key, both kept in the
     * "default" preference store.
     */
    private static final String LAST_CATALOG_KEY = "store_last_catalog_key";
    private static final String LAST_CATALOG_LANG_KEY = "store_last_catalog_lang_key";

    /**
     * Minimum gap between two accepted product opens: a second tap 400 ms after an open is
     * ignored, and one 1000 ms after it is accepted.
     */
    private static final long OPEN_DEBOUNCE_NANOS = TimeUtil.millisToNanos(1000);

    /**
     * Gives code that is not injected the cached application instance of this singleton.
     */
    public static StoreController getInstance() {
        return MyApplication.getCachedInstance(StoreController.class);
    }

    @Inject
    PurchaseModel purchaseModel;
    @Inject
    AnalyticsReporter analyticsReporter;
    @Inject
    ProductModel productModel;
    @Inject
    EventBus eventBus;

    /**
     * Set while a purchase refresh is running so that overlapping requests are dropped instead of
     * queued.
     */
    AtomicBoolean refreshingPurchases = new AtomicBoolean(false);

    /**
     * Resolved once when the controller is built and shared by the catalog-key getters and
     * setters.
     */
    SharedPreferences preferences = PathPreferenceManager.getInstance(MyApplication.getInstance()).getPreferences("default");
    Sounds sounds = new Sounds(new int[]{R.raw.ss_purchase_success_sound});

    /**
     * System.nanoTime() of the last accepted product open, or null before the first one, which
     * lets the first open pass the debounce check.
     */
    private Long lastOpenNanos;

    /**
     * Returns null when no catalog key has been stored yet.
     */
    public String getLastCatalogKey() {
        return preferences.getString(LAST_CATALOG_KEY, null);
    }

    /**
     * commit() writes synchronously, so the value is persisted before this call returns.
     */
    public void setLastCatalogKey(String lastCatalogKey) {
        preferences.edit().putString(LAST_CATALOG_KEY, lastCatalogKey).commit();
    }

    public String getLastCatalogLangKey() {
        return preferences.getString(LAST_CATALOG_LANG_KEY, null);
    }

    public void setLastCatalogLangKey(String lastCatalogLangKey) {
        preferences.edit().putString(LAST_CATALOG_LANG_KEY, lastCatalogLangKey).commit();
    }

    /**
     * The work runs through ThreadUtil.execute, so the caller is not blocked, and a call made
     * while a refresh is still running is logged and discarded.
     */
    public void refreshPurchases(final Boolean freshCheck) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // getAndSet claims the flag atomically, so only one of several concurrent runs
                // sees false and goes ahead.
                if (!refreshingPurchases.getAndSet(true)) {
                    try {
                        eventBus.post(new PurchasesUpdatedEvent(true));
                    } catch (Throwable t) {
                        // A failure still posts an event, carrying false, so listeners learn that
                        // the refresh ended.
                        eventBus.post(new PurchasesUpdatedEvent(false));

                    } finally {
                        // Clearing the flag in finally keeps a failed refresh from blocking every
                        // later request.
                        refreshingPurchases.set(false);
                    }
                } else {
                    Ln.d("already refreshing purchases, ignore request");
                }
            }
        });
    }

    /**
     * Only enqueues an UpdateProductsJob and passes forceUpdate to it; the update itself happens
     * inside the job.
     */
    public void updateProducts(final boolean forceUpdate) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                NormalJobManager.getInstance().addJob(new UpdateProductsJob(forceUpdate));
            }
        });
    }

    public void openProduct(Activity activity, Product product, ProductActivity.Source productPopupSource, @Nullable StoreActivity.Source shopSource) {
        // Disabled products never open. With the debounce, an open at time T blocks further opens
        // until T plus one second, measured with nanoTime so wall-clock changes do not matter.
        if (product.enabled && (lastOpenNanos == null || (lastOpenNanos + OPEN_DEBOUNCE_NANOS <= System.nanoTime()))) {
            // The timestamp moves only on accepted opens, so taps that are ignored do not stretch
            // the window.
            lastOpenNanos = System.nanoTime();
            activity.startActivity(ProductActivity.intentFor(activity, product, productPopupSource, shopSource));
            // An exit animation of 0 means the current activity gets no animation while the
            // product screen slides up.
            activity.overridePendingTransition(R.anim.sticker_popup_slide_up_activity, 0);
        }
    }

    /**
     * Looks up the product by id in a background task and then calls openProduct, so the same
     * enabled and debounce checks apply. A null product is ignored silently, and an exception is
     * only logged.
     */
    public void openProductById(final Activity activity, final String productId, final ProductActivity.Source productPopupSource, @Nullable final StoreActivity.Source shopSource) {
        new SafeBackgroundTaskWithoutNetwork(activity) {
            @Override
            public Object call() {
                return loadProduct();
            }

            @Override
            protected void deliverResult(Object product) {
                onProductLoaded((Product)product);
            }

            protected void onProductLoaded(Product product) {
                // A null lookup result opens nothing and logs nothing.
                if (product != null) {
                    openProduct(activity, product, productPopupSource, shopSource);
                }
            }

            @Override
            protected void deliverFailure(Throwable e) {
                Ln.e("Product not found: %s", productId);
            }

            public Product loadProduct() {
                return ProductModel.getInstance().getById(productId);
            }

        }.execute();
    }

    /**
     * openTab may be null and is passed on unchanged to StoreActivity.intentFor.
     */
    public void openStore(Activity activity, StoreActivity.Source shopSource, @Nullable ProductType openTab) {
        activity.startActivity(StoreActivity.intentFor(activity, shopSource, openTab));
        activity.overridePendingTransition(R.anim.shop_slide_up_activity, 0);
    }

    /**
     * Same as the three-argument form with no tab chosen.
     */
    public void openStore(Activity activity, StoreActivity.Source shopSource) {
        openStore(activity, shopSource, null);
    }

    public void playSound() {
        sounds.play(R.raw.ss_purchase_success_sound);
    }

    /**
     * Like the other purchase-flow trackers, it swallows every Throwable so that an analytics
     * problem never interrupts the store UI.
     */
    public void trackEnterShop(StoreActivity.Source shopSource) {
        try {
            TrackingParams params = new TrackingParams();
            params.setShopSource(shopSource);
            analyticsReporter.trackEvent(AnalyticsReporter.Event.ShopEnterShop, params);
        } catch (Throwable t) {
        }
    }

    public void trackViewedProduct(Product product, ProductActivity.Source productPopupSource, StoreActivity.Source shopSource) {
        try {
            TrackingParams params = new TrackingParams();
            params.setProduct(product);
            params.setProductPopupSource(productPopupSource);
            params.setShopSource(shopSource);
            analyticsReporter.trackEvent(AnalyticsReporter.Event.ShopViewedProduct, params);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the params it reported, or null if building or reporting them threw, so a caller has
     * to handle null.
     */
    public TrackingParams trackTappedBuyButton(Product product, ProductActivity.Source productPopupSource, StoreActivity.Source shopSource) {
        TrackingParams trackingParams = null;
        try {
            trackingParams = new TrackingParams();
            trackingParams.setProduct(product);
            trackingParams.setProductPopupSource(productPopupSource);
            trackingParams.setShopSource(shopSource);
            analyticsReporter.trackEvent(AnalyticsReporter.Event.ShopTappedBuyButton, trackingParams);
        } catch (Throwable t) {
            trackingParams = null;
        }
        return trackingParams;
    }

    /**
     * Only a non-null throwable adds a fail reason, taken from its message; setFailReason drops
     * blank messages.
     */
    public void trackStartPurchaseFailed(Product product, ProductActivity.Source productPopupSource, StoreActivity.Source shopSource, @Nullable Throwable t) {
        try {
            TrackingParams params = new TrackingParams();
            params.setProduct(product);
            params.setProductPopupSource(productPopupSource);
            params.setShopSource(shopSource);
            if (t != null) {
                params.setFailReason(t.getMessage());
            }
            analyticsReporter.trackEvent(AnalyticsReporter.Event.ShopStartPurchaseFailed, params);
        } catch (Throwable t2) {
        }
    }

    /**
     * Reuses the base-type params carried in the purchase's developer payload, so the failure
     * event keeps the product and sources recorded earlier. With no purchase, payload or params,
     * it starts from an empty set.
     */
    public void trackPurchaseFailed(@Nullable GooglePurchase purchase, @Nullable String error, @Nullable Integer responseCode) {
        try {
            com.path.base.controllers.StoreController.TrackingParams params = null;
            if (purchase != null) {
                DeveloperPayload developerPayload = purchase.getDeveloperPayload();
                if (developerPayload != null)
                    params = developerPayload.trackingParams;
            }
            if (params == null)
                params = new com.path.base.controllers.StoreController.TrackingParams();
            // Blank errors are skipped, and a null response code adds nothing.
            if (StringUtils.isNotBlank(error))
                params.setFailReason(error);
            if (responseCode != null)
                params.setResponseCode(responseCode);
            analyticsReporter.trackEvent(AnalyticsReporter.Event.ShopPurchaseFailed, params);
        } catch (Throwable t) {
        }
    }

    /**
     * Same fallback as trackPurchaseFailed: params from the payload if present, otherwise an empty
     * set.
     */
    public void trackProductPurchased(DeveloperPayload developerPayload) {
        try {
            com.path.base.controllers.StoreController.TrackingParams params = developerPayload != null ? developerPayload.trackingParams : null;
            if (params == null)
                params = new com.path.base.controllers.StoreController.TrackingParams();
            analyticsReporter.trackEvent(AnalyticsReporter.Event.ShopProductPurchased, params);
        } catch (Throwable t) {
        }
    }

    /**
     * Reports nothing when sticker is null, and the pack id is added only when a pack is given.
     * There is no try/catch here, so an exception from reporting reaches the caller.
     */
    public void trackProductUsed(StickerPack stickerPack, Sticker sticker) {
        if (sticker != null) {
            TrackingParams params = new TrackingParams();
            if (stickerPack != null) {
                params.setProductId(stickerPack.productId);
            }
            params.setItemId(sticker.id);
            analyticsReporter.trackEvent(AnalyticsReporter.Event.ShopProductUsed, params);
        }
    }

    /**
     * Each setter writes under a long key such as "productID". Getters and setters tagged with
     * one-letter names define the Jackson form, and the deprecated setters accept the long names
     * as property names on input.
     */
    public static class TrackingParams extends com.path.base.controllers.StoreController.TrackingParams {

        /**
         * Long keys are what the values are stored under; the legacy Jackson setters also map them
         * back when reading.
         */
        private static final String PRODUCT_ID_KEY = "productID";
        private static final String ITEM_ID_KEY = "itemID";
        private static final String PRODUCT_TYPE_KEY = "productType";
        private static final String PRICE_USD_KEY = "priceUSD";
        private static final String FAIL_REASON_KEY = "failReason";
        private static final String RESPONSE_CODE_KEY = "responseCode";

        private static final String SHOP_SOURCE_KEY = "shopSource";
        private static final String PRODUCT_POPUP_SOURCE_KEY = "productPopupSource";

        // short property names used for JSON serialization
        private static final String SHOP_SOURCE_SHORT_KEY = "s";
        private static final String PRODUCT_POPUP_SOURCE_SHORT_KEY = "p";
        private static final String PRODUCT_ID_SHORT_KEY = "i";
        private static final String ITEM_ID_SHORT_KEY = "x";
        private static final String PRODUCT_TYPE_SHORT_KEY = "t";
        private static final String PRICE_USD_SHORT_KEY = "m";
        private static final String FAIL_REASON_SHORT_KEY = "f";
        private static final String RESPONSE_CODE_SHORT_KEY = "r";

        /**
         * Needs a non-null product with non-null paymentInfo and price, because the price Integer
         * is unboxed in setPriceUsd.
         */
        @JsonIgnore
        public void setProduct(Product product) {
            setProductId(product.id);
            setProductType(product.type);
            setPriceUsd(product.paymentInfo.price);
        }

        /**
         * A null source removes the key instead of storing null; otherwise the enum's name() is
         * stored.
         */
        @JsonIgnore
        public void setShopSource(StoreActivity.Source source) {
            if (source == null) {
                remove(SHOP_SOURCE_KEY);
            } else {
                JsonUtil.putString(this, SHOP_SOURCE_KEY, source.name());
            }
        }

        /**
         * Jackson writes this value as "s" and reads it back through the String setter below.
         */
        @JsonProperty(SHOP_SOURCE_SHORT_KEY)
        public String getShopSource() {
            return JsonUtil.optString(this, SHOP_SOURCE_KEY, null);
        }

        /**
         * Stores the raw string without checking it against StoreActivity.Source.
         */
        @JsonProperty(SHOP_SOURCE_SHORT_KEY)
        public void setShopSource(String source) {
            JsonUtil.putString(this, SHOP_SOURCE_KEY, source);
        }

        /**
         * Lets JSON that uses the long "shopSource" property name fill the same field.
         */
        @Deprecated
        @JsonProperty(SHOP_SOURCE_KEY)
        public void setShopSourceLegacy(String source) {
            setShopSource(source);
        }

        /**
         * A null source removes the key; otherwise the enum's name() is stored, as with the shop
         * source.
         */
        @JsonIgnore
        public void setProductPopupSource(ProductActivity.Source source) {
            if (source == null) {
                remove(PRODUCT_POPUP_SOURCE_KEY);
            } else {
                JsonUtil.putString(this, PRODUCT_POPUP_SOURCE_KEY, source.name());
            }
        }

        @JsonProperty(PRODUCT_POPUP_SOURCE_SHORT_KEY)
        public String getProductPopupSource() {
            return JsonUtil.optString(this, PRODUCT_POPUP_SOURCE_KEY, null);
        }

        /**
         * Takes a different name from the enum setter so Jackson has a single String setter for
         * "p".
         */
        @JsonProperty(PRODUCT_POPUP_SOURCE_SHORT_KEY)
        public void setProductPopupSourceString(String source) {
            JsonUtil.putString(this, PRODUCT_POPUP_SOURCE_KEY, source);
        }

        @Deprecated
        @JsonProperty(PRODUCT_POPUP_SOURCE_KEY)
        public void setProductPopupSourceLegacy(String source) {
            setProductPopupSourceString(source);
        }

        /**
         * Blank ids remove the key, so "" and "   " both end up absent, and the getter then
         * returns null.
         */
        @JsonProperty(PRODUCT_ID_SHORT_KEY)
        public void setProductId(String productId) {
            if (StringUtils.isBlank(productId)) {
                remove(PRODUCT_ID_KEY);
            } else {
                JsonUtil.putString(this, PRODUCT_ID_KEY, productId);
            }
        }

        @JsonProperty(PRODUCT_ID_SHORT_KEY)
        public String getProductId() {
            return JsonUtil.optString(this, PRODUCT_ID_KEY, null);
        }

        @Deprecated
        @JsonProperty(PRODUCT_ID_KEY)
        public void setProductIdLegacy(String productId) {
            setProductId(productId);
        }

        /**
         * Uses the same blank rule as product ids; TrackingParams is used for sticker ids in
         * trackProductUsed.
         */
        @JsonProperty(ITEM_ID_SHORT_KEY)
        public void setItemId(String itemId) {
            if (StringUtils.isBlank(itemId)) {
                remove(ITEM_ID_KEY);
            } else {
                JsonUtil.putString(this, ITEM_ID_KEY, itemId);
            }
        }

        @Deprecated
        @JsonProperty(ITEM_ID_KEY)
        public void setItemIdLegacy(String itemId) {
            setItemId(itemId);
        }

        @JsonProperty(ITEM_ID_SHORT_KEY)
        public String getItemId() {
            return JsonUtil.optString(this, ITEM_ID_KEY, null);
        }

        /**
         * The enum overload is hidden from Jackson; deserialization goes through the String
         * overload, which stores the text unchanged.
         */
        @JsonIgnore
        public void setProductType(ProductType productType) {
            if (productType == null) {
                remove(PRODUCT_TYPE_KEY);
            } else {
                JsonUtil.putString(this, PRODUCT_TYPE_KEY, productType.name());
            }
        }

        @JsonProperty(PRODUCT_TYPE_SHORT_KEY)
        public void setProductType(String productType) {
            JsonUtil.putString(this, PRODUCT_TYPE_KEY, productType);
        }

        @Deprecated
        @JsonProperty(PRODUCT_TYPE_KEY)
        public void setProductTypeLegacy(String productType) {
            setProductType(productType);
        }

        @JsonProperty(PRODUCT_TYPE_SHORT_KEY)
        public String getProductType() {
            return JsonUtil.optString(this, PRODUCT_TYPE_KEY, null);
        }

        /**
         * Stored as a long; a null price throws on intValue() before anything is written.
         */
        @JsonProperty(PRICE_USD_SHORT_KEY)
        public void setPriceUsd(Integer price) {
            JsonUtil.putLong(this, PRICE_USD_KEY, (long) price.intValue());
        }

        @Deprecated
        @JsonProperty(PRICE_USD_KEY)
        public void setPriceUsdLegacy(Integer price) {
            setPriceUsd(price);
        }

        /**
         * -1 marks a missing value. An absent key reads back as null, and so does a stored price
         * of -1.
         */
        @JsonProperty(PRICE_USD_SHORT_KEY)
        public Integer getPriceUsd() {
            int temp = JsonUtil.optInt(this, PRICE_USD_KEY, -1);
            return temp == -1 ? null : temp;
        }

        /**
         * A blank reason removes any earlier reason instead of overwriting it with empty text.
         */
        @JsonProperty(FAIL_REASON_SHORT_KEY)
        public void setFailReason(String failReason) {
            if (StringUtils.isBlank(failReason)) {
                remove(FAIL_REASON_KEY);
            } else {
                JsonUtil.putString(this, FAIL_REASON_KEY, failReason);
            }
        }

        /**
         * Accepts the long "failReason" property name when reading, like the other legacy setters,
         * though it is not marked deprecated.
         */
        @JsonProperty(FAIL_REASON_KEY)
        public void setFailReasonLegacy(String failReason) {
            setFailReason(failReason);
        }

        @JsonProperty(FAIL_REASON_SHORT_KEY)
        public String getFailReason() {
            return JsonUtil.optString(this, FAIL_REASON_KEY, null);
        }

        /**
         * A null code throws on intValue(), which is why trackPurchaseFailed calls this only for a
         * non-null code.
         */
        @JsonProperty(RESPONSE_CODE_SHORT_KEY)
        public void setResponseCode(Integer code) {
            JsonUtil.putLong(this, RESPONSE_CODE_KEY, (long) code.intValue());
        }

        @Deprecated
        @JsonProperty(RESPONSE_CODE_KEY)
        public void setResponseCodeLegacy(Integer code) {
            setResponseCode(code);
        }

        /**
         * Uses the same -1 rule as the price: a missing code, or a stored code of -1, is returned
         * as null.
         */
        @JsonProperty(RESPONSE_CODE_SHORT_KEY)
        public Integer getResponseCode() {
            int code = JsonUtil.optInt(this, RESPONSE_CODE_KEY, -1);
            return code == -1 ? null : code;
        }

    }
}
