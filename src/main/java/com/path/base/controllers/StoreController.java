/*
 * Acts as the app-wide store singleton: it caches feature titles and promotions through
 * ObjectCacheModel, keeps the last catalog key and a new-product flag in default
 * SharedPreferences, queues store jobs on NormalJobManager, opens store and product screens, and
 * reports shop analytics. Promotions are kept in memory after the first cache read, and
 * getPromotions hands out filtered copies built from ProductModel, the billing controller and the
 * current user. Both debounced open methods share one timestamp. TrackingParams is the JSON
 * payload for every analytics event, stored under long key names and serialized under one-letter
 * keys.
 */
package com.path.base.controllers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.activities.store.ProductActivity;
import com.path.base.activities.store.StoreActivity;
import com.path.base.activities.store.SubscribeToPremiumPopupActivity;
import com.path.base.events.inApp.InAppProductsUpdatedEvent;
import com.path.base.jobs.store.ProductsPurchaseJob;
import com.path.base.jobs.store.UpdateProductsJob;
import com.path.base.jobs.store.ViewedProductJob;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.PaymentUtil;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.guava.Lists;
import com.path.jobs.NormalJobManager;
import com.path.model.ObjectCacheModel;
import com.path.model.ProductModel;
import com.path.model.UserModel;
import com.path.paymentv3.AppFeature;
import com.path.paymentv3.DeveloperPayload;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.base.IabPurchase;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.Promotion;
import com.path.server.path.model2.Purchasable;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Built only once, through INSTANCE; the constructor registers it on the default EventBus so the
 * new-product flag follows product updates for the life of the process.
 */
public class StoreController extends BaseController {
  private static final StoreController INSTANCE = new StoreController();
  /**
   * One second expressed in nanoseconds, compared against System.nanoTime() in the debounced open
   * methods.
   */
  private static final long DEBOUNCE_NANOS = TimeUtil.millisToNanos(1000l);

  /**
   * In-memory copy of the promotion list, filled by cachePromotions or lazily from the object
   * cache on the first getPromotions call; null means not loaded yet.
   */
  private List<Promotion> promotions;
  /**
   * Time of the last successful open, shared by openProduct and openSubscribePopupDebounced, so
   * opening a product also blocks the subscribe popup for one second and the other way round.
   */
  private Long lastOpenNanos;

  SharedPreferences preferences;

  protected StoreController() {
    preferences = PreferencesManager.getInstance(App.getInstance()).getDefaultPreferences();
    EventBus.getDefault().register(this, InAppProductsUpdatedEvent.class);
  }

  public static StoreController getInstance() {
    return INSTANCE;
  }

  private String featureTitleKey(AppFeature appFeature) {
    return "feature_titles" + appFeature.name();
  }

  private String featureDescriptionKey(AppFeature appFeature) {
    return "feature_descriptions" + appFeature.name();
  }

  /**
   * Stores each title under "feature_titles" plus the enum name, e.g. a feature named X goes under
   * "feature_titlesX", the key getFeatureTitle later reads; a null map is ignored.
   */
  public void cacheFeatureTexts(Map<AppFeature, String> featureTitles) {
    if (featureTitles != null) {
      ObjectCacheModel objectCacheModel = ObjectCacheModel.getInstance();
      for (Map.Entry<AppFeature, String> entry : featureTitles.entrySet()) {
        ObjectCache cache = new ObjectCache(featureTitleKey(entry.getKey()));
        cache.setObj(entry.getValue());
        objectCacheModel.loadAndStore(cache, true, true);
      }
    }
  }

  public String getFeatureTitle(AppFeature appFeature) {
    return ObjectCacheModel.getInstance().getObject(featureTitleKey(appFeature), String.class, true);
  }

  public String getFeatureDescription(AppFeature appFeature) {
    return ObjectCacheModel.getInstance().getObject(featureDescriptionKey(appFeature), String.class, true);
  }

  /**
   * Only ever sets the flag to true; the flag is cleared only by an explicit
   * updateNewProductFlag(false).
   */
  public void onEvent(InAppProductsUpdatedEvent inAppProductsUpdatedEvent) {
    if (inAppProductsUpdatedEvent.hasNewProduct()) {
      updateNewProductFlag(true);
    }
  }

  /**
   * Replaces the whole cached list: a null map stores an empty list, which clears earlier
   * promotions both in the object cache and in memory. Each banner URL is pre-cached while the
   * values are copied.
   */
  public void cachePromotions(Map<String, Promotion> promotionMap) {
    List<Promotion> promotionList = Lists.newArrayList();
    if (promotionMap != null) {
      Collection<Promotion> promotions = promotionMap.values();
      for (Promotion promotion : promotions) {
        promotionList.add(promotion);
        HttpDiskCache.getInstance().preCache(promotion.images.getProperDpiSet().getBannerFullUrl());
      }
      // Sorts ascending by orderIndex, so orderIndex 1 comes before 3 whatever order the map
      // returned.
      Collections.sort(promotionList, (p1, p2) -> comparePromotions(p1, p2));
    }
    ObjectCache cache = new ObjectCache("STORE_PROMOTIONS");
    cache.setObj(promotionList);
    ObjectCacheModel.getInstance().loadAndStore(cache, true, true);
    this.promotions = promotionList;
  }

  private static int comparePromotions(Promotion p1, Promotion p2) {
    int result = p1.orderIndex - p2.orderIndex;
    return result;
  }

  /**
   * Returns a fresh list each call, so filtering or a caller's changes never alter the cached
   * field. Example: with promotions for an owned sticker pack and a subscription, a premium user
   * gets an empty list when filterUnavailable is true.
   */
  public List<Promotion> getPromotions(boolean filterUnavailable) {
    if (promotions == null) {
      // Read back with the raw List type, relying on what cachePromotions stored under the same
      // key.
      promotions = ObjectCacheModel.getInstance().getObject("STORE_PROMOTIONS", List.class, true);
    }
    List<Promotion> result;
    if (promotions == null) {
      result = new ArrayList<>();
    } else {
      result = new ArrayList<>(promotions);
    }

    if (filterUnavailable) {
      // The user is looked up through loadMe on the main thread and getMe elsewhere; a null user
      // keeps subscription promotions in the list.
      User me = ThreadUtil.isMainThread() ? UserModel.getInstance().loadMe() : UserModel.getInstance().getMe();
      Iterator<Promotion> iter = result.iterator();
      PaymentControllerV3 billingController = PaymentControllerV3.getInstance();
      ProductModel productModel = ProductModel.getInstance();

      while (iter.hasNext()) {
        String productId = iter.next().productId;
        Product product = productModel.get(productId);
        // Subscription and one-off products are judged by different rules: subscriptions by the
        // user's premium status, others by the Product record from ProductModel.
        boolean subscriptionProduct = billingController.isSubscriptionProductId(productId);

        // drop promotions for products already owned or no longer available
        if ((subscriptionProduct && me != null && me.isPremium())
          || (!subscriptionProduct && (product == null || Boolean.FALSE.equals(product.enabled) || product.isPurchased()))) {
          // An enabled value of null counts as available; only Boolean.FALSE removes the
          // promotion.
          iter.remove();
        }
      }
    }
    return result;
  }

  public void onProductViewed(String productId) {
    NormalJobManager.getInstance().addJob(new ViewedProductJob(productId));
  }

  public String getLastCatalogKey() {
    return preferences.getString("store_last_catalog_key", null);
  }

  public void setLastCatalogKey(String catalogKey) {
    // commit() writes synchronously, unlike the new-product flag, so the key is on disk when this
    // returns.
    preferences.edit().putString("store_last_catalog_key", catalogKey).commit();
  }

  public boolean hasNewProduct() {
    return preferences.getBoolean("store_has_new_product", false);
  }

  /**
   * The comparison reads the stored flag, which apply() updates in memory before returning, so a
   * following call sees the new value.
   */
  public synchronized void updateNewProductFlag(boolean isNew) {
    // apply() writes to disk in the background, so the calling thread does not block.
    if (hasNewProduct() != isNew)
      persistNewProductFlag(isNew);
  }

  private void persistNewProductFlag(boolean isNew) {
    preferences.edit().putBoolean("store_has_new_product", isNew).apply();
  }

  public void requestProductUpdate(boolean forcePaidUpdate) {
    NormalJobManager.getInstance().addJob(new UpdateProductsJob(forcePaidUpdate));
  }

  /**
   * Returns silently for a disabled product without touching lastOpenNanos, so a tap on a disabled
   * item does not start the debounce window.
   */
  public void openProduct(Activity fromActivity, Product product, PaymentUtil.Source productPopupSource, StoreActivity.Source storeSource, String parentCatalogKey) {
    // Like getPromotions(), only Boolean.FALSE is treated as disabled.
    if (Boolean.FALSE.equals(product.enabled)) {
      return;
    }

    // Example: a successful open at 5.0 s followed by a tap at 5.4 s gives 5.0 + 1.0 > 5.4, so the
    // second tap is dropped; a tap at 6.1 s goes through.
    if (lastOpenNanos != null && lastOpenNanos + DEBOUNCE_NANOS > System.nanoTime()) {
      return;
    }
    // The timestamp is taken only when the screen really opens, so dropped taps do not extend the
    // window.
    lastOpenNanos = System.nanoTime();
    Intent intent = ProductActivity.createIntent(fromActivity, product, productPopupSource, storeSource, parentCatalogKey);
    fromActivity.startActivity(intent);
    // Passing 0 for both animations makes the switch to the new screen immediate.
    fromActivity.overridePendingTransition(0, 0);
  }

  public void openSubscribePopupDebounced(Activity fromActivity, String fromId, PaymentUtil.Source source, StoreActivity.Source storeSource) {
    if (lastOpenNanos != null && lastOpenNanos + DEBOUNCE_NANOS > System.nanoTime()) {
      return;
    }
    lastOpenNanos = System.nanoTime();

    startSubscribePopup(fromActivity, fromId, source, storeSource);
  }

  /**
   * Not debounced: it starts the popup activity chosen by getPopupActivityClass every time it is
   * called.
   */
  public void startSubscribePopup(Activity fromActivity, String fromId, PaymentUtil.Source source, StoreActivity.Source storeSource) {
    Intent intent = SubscribeToPremiumPopupActivity.createIntent(fromActivity,
        getPopupActivityClass(), fromId, source, storeSource);
    fromActivity.startActivity(intent);
  }

  /**
   * The premium popup this app opens.
   */
  protected Class<? extends SubscribeToPremiumPopupActivity> getPopupActivityClass() {
    return SubscribeToPremiumPopupActivity.class;
  }

  /**
   * Unlike the two methods above, this goes through ProductLoadTask with no parent catalog key
   * instead of starting the popup directly.
   */
  public void openSubscribePopup(Activity fromActivity, String fromId, PaymentUtil.Source source, StoreActivity.Source storeSource) {
    launchPurchaseTask(fromActivity, fromId, source, storeSource, null);
  }

  public void launchPurchaseTask(Activity fromActivity, String fromId, PaymentUtil.Source source, StoreActivity.Source storeSource, String parentCatalogKey) {
    // The same activity is passed as both the first and second arguments.
    ProductLoadTask task = new ProductLoadTask(this, fromActivity, fromActivity, source, storeSource, parentCatalogKey, fromId);
    task.execute();
  }
  
  public void openStoreForType(Activity fromActivity, StoreActivity.Source storeSource, ProductType productType) {
    fromActivity.startActivity(StoreActivity.createIntent(fromActivity, storeSource, productType));
    fromActivity.overridePendingTransition(0, 0);
  }
  
  public void openStore(Activity fromActivity, StoreActivity.Source storeSource) {
    // A null product type is forwarded to StoreActivity.createIntent as it is.
    openStoreForType(fromActivity, storeSource, null);
  }

  public void openStoreCatalog(Activity fromActivity, String catalogKey, PaymentUtil.Source source, StoreActivity.Source storeSource) {
    fromActivity.startActivity(StoreActivity.createIntent(fromActivity, storeSource, catalogKey, source));
    fromActivity.overridePendingTransition(0, 0);
  }

  public void trackShopEntered(StoreActivity.Source storeSource) {
    // Any Throwable is caught and dropped, so a failure while building or sending the event never
    // reaches the caller; the tracking methods below follow the same pattern.
    try {
      TrackingParams params = new TrackingParams();
      params.set(storeSource);
      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShopEnterShop, params);
    } catch (Throwable t) {
    }
  }


  public void trackProductViewed(Product product, PaymentUtil.Source source, StoreActivity.Source storeSource) {
    try {
      TrackingParams params = new TrackingParams();
      params.set(product);
      params.set(source);
      params.set(storeSource);

      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShopViewedProduct, params);
    } catch (Throwable t) {
    }
  }


  /**
   * Returns the params it sent, carrying product id, type, price and both sources, or null if
   * anything threw; the same kind of object is what trackPurchaseFailed and handlePurchaseSuccess
   * read from a DeveloperPayload.
   */
  public TrackingParams trackBuyTapped(Purchasable purchasable, PaymentUtil.Source source, StoreActivity.Source storeSource) {
    try {
      TrackingParams params = new TrackingParams();
      params.set(purchasable);
      params.set(source);
      params.set(storeSource);
      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShopTappedBuyButton, params);
      return params;
    } catch (Throwable t) {
      return null;
    }
  }

  public void trackPurchaseStartFailed(Purchasable purchasable, PaymentUtil.Source source, StoreActivity.Source storeSource, Throwable t) {
    try {
      TrackingParams params = new TrackingParams();
      params.set(purchasable);
      params.set(source);
      params.set(storeSource);
      if (t != null) {
        params.setFailReason(t.getMessage());
      }
      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShopStartPurchaseFailed, params);
    } catch (Throwable tt) {
      // ok
    }
  }

  /**
   * Reuses the payload's own TrackingParams when present, so the failure reason and response code
   * are added to that object in place; otherwise a fresh object with only those two fields is
   * sent.
   */
  public void trackPurchaseFailed(IabPurchase purchase, String failMessage, Integer responseCode) {
    try {
      TrackingParams params = null;
      if (purchase != null) {
        DeveloperPayload payload = purchase.getDeveloperPayload();
        if (payload != null) {
          params = payload.trackingParams;
        }
      }
      if (params == null) {
        params = new TrackingParams();
      }

      // A blank message is skipped rather than passed on, though setFailReason would also remove a
      // blank value.
      if (StringUtils.isNotBlank(failMessage)) {
        params.setFailReason(failMessage);
      }
      if (responseCode != null) {
        params.setResponseCode(responseCode);
      }

      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShopPurchaseFailed, params);
    } catch (Throwable t) {
      // ok
    }
  }

  /**
   * Always queues a ProductsPurchaseJob, with null purchase data when purchase is null, but sends
   * the purchased event only when isNew is true.
   */
  public void handlePurchaseSuccess(IabPurchase purchase, DeveloperPayload payload, boolean isNew) {
    try {
      NormalJobManager.getInstance().addJob(new ProductsPurchaseJob(payload.productId, purchase == null ? null : purchase.getPurchaseData()));
      if (isNew) {
        TrackingParams params = payload == null ? null : payload.trackingParams;
        if (params == null) {
          params = new TrackingParams();
        }

        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShopProductPurchased, params);
      }
    } catch (Throwable t) {
      // ok
    }
  }

  public void trackStickerUsed(StickerController.StickerSerializableInfo stickerSerializableInfo) {
    if (stickerSerializableInfo != null) {
      trackStickersUsed(Collections.singletonList(stickerSerializableInfo));
    }
  }

  /**
   * Sends one ShopProductUsed event per sticker; null or empty input sends nothing. This method
   * has no try/catch, so an exception from a sticker entry reaches the caller.
   */
  public void trackStickersUsed(Collection<StickerController.StickerSerializableInfo> stickerSerializableInfoCollection) {
    if (stickerSerializableInfoCollection == null) {
      return;
    }
    if (stickerSerializableInfoCollection.isEmpty()) {
      return;
    }

    AnalyticsReporter analyticsReporter = AnalyticsReporter.getInstance();

    for (StickerController.StickerSerializableInfo stickerSerializableInfo : stickerSerializableInfoCollection) {
      TrackingParams params = new TrackingParams();
      // A sticker with no pack product id is sent with itemID and origin only, since productID
      // stays absent.
      if (stickerSerializableInfo.packProductId != null) {
        params.setProductId(stickerSerializableInfo.packProductId);
      }
      params.setItemId(stickerSerializableInfo.stickerId);
      params.setStickerOrigin(stickerSerializableInfo.stickerOrigin.name());
      analyticsReporter.track(AnalyticsReporter.Event.ShopProductUsed, params);
    }
  }

  /**
   * Being a JSONObject itself, it can be handed straight to the analytics reporter. Values live
   * under the long names in memory, while unparse writes the one-letter names and parse accepts
   * either form.
   */
  public static class TrackingParams extends JSONObject implements JsonSerializable {
    private static final String POSITION = "position";
    private static final String TYPE = "type";

    private static final String STICKER_ORIGIN = "stickerOrigin";
    private static final String JSON_STICKER_ORIGIN = "o";

    private static final String SHOP_SOURCE = "shopSource";
    private static final String JSON_SHOP_SOURCE = "s";

    private static final String PRODUCT_POPUP_SOURCE = "productPopupSource";
    private static final String JSON_PRODUCT_POPUP_SOURCE = "p";

    private static final String PRODUCT_ID = "productID";
    private static final String JSON_PRODUCT_ID = "i";
    private static final String ITEM_ID = "itemID";
    private static final String JSON_ITEM_ID = "x";
    private static final String PRODUCT_TYPE = "productType";
    private static final String JSON_PRODUCT_TYPE = "t";

    private static final String PRICE = "priceUSD";
    private static final String JSON_PRICE = "m";

    private static final String FAIL_REASON = "failReason";
    private static final String JSON_FAIL_REASON = "f";
    private static final String RESPONSE_CODE = "responseCode";
    private static final String JSON_RESPONSE_CODE = "r";

    /**
     * Sets product id, type and price in one call; set(...) here resolves to the ProductType
     * overload from the static type of getProductType().
     */
    public void set(Purchasable purchasable) {
      setProductId(purchasable.getProductId());
      set(purchasable.getProductType());
      setPrice(purchasable.getPrice());
    }

    public void set(String name, String value) {
      JsonUtils.putSafely(this, name, value);
    }

    public void setPosition(int position) {
      JsonUtils.putSafely(this, POSITION, position);
    }

    public void setType(String type) {
      JsonUtils.putSafely(this, TYPE, type);
    }

    /**
     * The enum's name() is stored rather than the enum, and null removes the key so getShopSource
     * then returns null.
     */
    public void set(StoreActivity.Source shopSource) {
      if (shopSource == null) {
        remove(SHOP_SOURCE);
      } else {
        JsonUtils.putSafely(this, SHOP_SOURCE, shopSource.name());
      }
    }

    public String getShopSource() {
      return optString(SHOP_SOURCE, null);
    }

    /**
     * String form used by parse; unlike the enum setter it does not remove the key on null.
     */
    public void setShopSource(String shopSource) {
      JsonUtils.putSafely(this, SHOP_SOURCE, shopSource);
    }

    public void set(PaymentUtil.Source productPopupSource) {
      if (productPopupSource == null) {
        remove(PRODUCT_POPUP_SOURCE);
      } else {
        JsonUtils.putSafely(this, PRODUCT_POPUP_SOURCE, productPopupSource.name());
      }
    }

    public String getProductPopupSource() {
      return optString(PRODUCT_POPUP_SOURCE, null);
    }

    public void setProductPopupSource(String source) {
      JsonUtils.putSafely(this, PRODUCT_POPUP_SOURCE, source);
    }

    /**
     * Blank ids remove the key, so "" or "  " reads back as null through getProductId.
     */
    public void setProductId(String productId) {
      if (StringUtils.isBlank(productId)) {
        remove(PRODUCT_ID);
      } else {
        JsonUtils.putSafely(this, PRODUCT_ID, productId);
      }
    }

    public String getProductId() {
      return optString(PRODUCT_ID, null);
    }

    public void setItemId(String itemId) {
      if (StringUtils.isBlank(itemId)) {
        remove(ITEM_ID);
      } else {
        JsonUtils.putSafely(this, ITEM_ID, itemId);
      }
    }

    public String getItemId() {
      return optString(ITEM_ID, null);
    }

    public void set(ProductType productType) {
      if (productType == null) {
        remove(PRODUCT_TYPE);
      } else {
        JsonUtils.putSafely(this, PRODUCT_TYPE, productType.name());
      }
    }

    public void setProductType(String productType) {
      JsonUtils.putSafely(this, PRODUCT_TYPE, productType);
    }

    public String getProductType() {
      return optString(PRODUCT_TYPE, null);
    }

    public void setPrice(Integer price) {
      JsonUtils.putSafely(this, PRICE, price);
    }

    /**
     * optInt's -1 default marks an absent price, so a missing priceUSD reads as null; a stored
     * price of -1 also reads as null.
     */
    public Integer getPrice() {
      int value = optInt(PRICE, -1);
      return value == -1 ? null : value;
    }

    public void setFailReason(String failReason) {
      if (StringUtils.isBlank(failReason)) {
        remove(FAIL_REASON);
      } else {
        JsonUtils.putSafely(this, FAIL_REASON, failReason);
      }
    }

    public String getFailReason() {
      return optString(FAIL_REASON, null);
    }

    public void setResponseCode(Integer responseCode) {
      JsonUtils.putSafely(this, RESPONSE_CODE, responseCode);
    }

    /**
     * Same -1 convention as getPrice: an absent responseCode returns null.
     */
    public Integer getResponseCode() {
      int value = optInt(RESPONSE_CODE, -1);
      return value == -1 ? null : value;
    }

    public void set(StickerController.StickerOrigin stickerOrigin) {
      if (stickerOrigin == null) {
        remove(STICKER_ORIGIN);
      } else {
        JsonUtils.putSafely(this, STICKER_ORIGIN, stickerOrigin.name());
      }
    }

    public String getStickerOrigin() {
      return optString(STICKER_ORIGIN, null);
    }

    public void setStickerOrigin(String stickerOrigin) {
      JsonUtils.putSafely(this, STICKER_ORIGIN, stickerOrigin);
    }

    /**
     * Matches the field name against both the long and the one-letter key, so data written by
     * unparse and data using the long names both load. Any other name, including position and
     * type, returns false and is not stored.
     */
    @Override
    public boolean parse(Parser parser) {
      String name = parser.getName();
      switch (name) {
        case FAIL_REASON:
        case JSON_FAIL_REASON:
          // Goes through the blank-checking setter, so a blank reason read back leaves the key
          // absent.
          setFailReason(parser.getString());
          return true;

        case RESPONSE_CODE:
        case JSON_RESPONSE_CODE:
          setResponseCode(parser.getInt());
          return true;

        case ITEM_ID:
        case JSON_ITEM_ID:
          setItemId(parser.getString());
          return true;

        case PRICE:
        case JSON_PRICE:
          setPrice(parser.getInt());
          return true;

        case PRODUCT_POPUP_SOURCE:
        case JSON_PRODUCT_POPUP_SOURCE:
          setProductPopupSource(parser.getString());
          return true;

        case STICKER_ORIGIN:
        case JSON_STICKER_ORIGIN:
          setStickerOrigin(parser.getString());
          return true;

        case PRODUCT_ID:
        case JSON_PRODUCT_ID:
          setProductId(parser.getString());
          return true;

        case PRODUCT_TYPE:
        case JSON_PRODUCT_TYPE:
          setProductType(parser.getString());
          return true;

        case SHOP_SOURCE:
        case JSON_SHOP_SOURCE:
          setShopSource(parser.getString());
          return true;

      }
      return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
      // Writes the nine fields under the one-letter keys; position and type are not written, so
      // they do not survive a round trip through unparse and parse.
      unparser.writeField(JSON_FAIL_REASON, getFailReason())
              .writeField(JSON_PRODUCT_TYPE, getProductType())
              .writeField(JSON_SHOP_SOURCE, getShopSource())
              .writeField(JSON_RESPONSE_CODE, getResponseCode())
              .writeField(JSON_PRODUCT_POPUP_SOURCE, getProductPopupSource())
              .writeField(JSON_STICKER_ORIGIN, getStickerOrigin())
              .writeField(JSON_PRICE, getPrice())
              .writeField(JSON_PRODUCT_ID, getProductId())
              .writeField(JSON_ITEM_ID, getItemId());
    }
  }
}
