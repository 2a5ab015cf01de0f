/*
 * Maps shop links to store screens. A link arrives either in the server form shop/{what}, whose
 * one segment names a section or a product, or in the internal form with shop type, product ID and
 * force flag. The annotated setter and getter pairs convert those segments to and from the fields.
 * getFragmentClass then sends a StoreActivity intent filtered by product type, or, for a single
 * product, has StoreController open its catalog page or subscribe popup.
 */
package com.path.internaluri.providers.shop;

import android.app.Activity;

import com.path.base.activities.store.StoreActivity;
import com.path.base.controllers.StoreController;
import com.path.base.util.PaymentUtil;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.ProductType;

// string form server: shop/{what}
// what: productId / stickers / filters / premium

@UriClass(internalUri = "{shopType}/{productId}/force_store_activity/{forceOpenStore}", serverUri = "shop/{what}", serverWithScheme = true, internalWithScheme = true)
public class ShopUri extends BaseInternalUriProvider {
    @UriParam
    String productId;

    /**
     * Not annotated itself; it is filled and read through the named shopType and what accessors,
     * which translate to and from the enum's string values.
     */
    ShopUri.ShopType shopType;

    /**
     * Boxed, but unboxed by the || test in getFragmentClass, so it must be non-null by then; the
     * server-form setter sets it to false.
     */
    @UriParam
    Boolean forceOpenStore;

    public ShopUri() { }

    public ShopUri(ShopUri.ShopType shopType, String productId, Boolean forceOpenStore) {
        this.shopType = shopType;
        this.productId = productId;
        this.forceOpenStore = forceOpenStore;
    }

    public ShopUri(ShopUri.ShopType shopType, String productId) {
        this(shopType, productId, false);
    }

    public ShopUri(ShopUri.ShopType shopType, boolean forceOpenStore) {
        this(shopType, null, forceOpenStore);
    }

    public ShopUri(ShopUri.ShopType shopType) {
        this(shopType, false);
    }

    /**
     * Parses the single server segment: a known section name picks that section, and anything else
     * is a product ID, e.g. "stickers" gives STICKERS while "abc123" gives PRODUCT with productId
     * "abc123". The server form has no force flag, so it is reset to false.
     */
    @UriParam(name = "what")
    void _setWhat(String what) {
        shopType = ShopUri.ShopType.fromValue(what);

        if (shopType == null) {
            shopType = ShopUri.ShopType.PRODUCT;
            productId = what;
        }

        forceOpenStore = false;
    }

    @UriParam(name = "what")
    String _getWhat() {
        // Inverse of the setter: a product writes its ID, a section writes its string value, and a
        // missing type writes an empty segment.
        return (shopType == ShopUri.ShopType.PRODUCT ? productId : (shopType != null ? shopType.getValue() : ""));
    }

    @UriParam(name = "shopType")
    void _setShopType(String shopType) {
        this.shopType = ShopUri.ShopType.fromValue(shopType);
        // An unknown type is reported but left null, which getFragmentClass treats as the
        // unfiltered store.
        if (this.shopType == null) {
            ErrorReporting.report("Shop type not valid: " + shopType);
        }
    }

    @UriParam(name = "shopType")
    String _getShopType() {
        return shopType != null ? shopType.getValue() : "";
    }

    public String getProductId() {
        return productId;
    }

    public ShopUri.ShopType getShopType() {
        return shopType;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        if (shopType == null) {
            callback.handleIntent(StoreActivity.createIntent(activity, StoreActivity.Source.system_activity, null), replace);
            return;
        }
        switch (shopType) {
            case LENSES:
                callback.handleIntent(StoreActivity.createIntent(activity, StoreActivity.Source.system_activity, ProductType.lens), replace);
                break;
            case STICKERS:
                callback.handleIntent(StoreActivity.createIntent(activity, StoreActivity.Source.system_activity, ProductType.stickerPack), replace);
                break;
            case PRODUCT:
                // The catalog opens when forced or when replacing; otherwise a subscribe popup
                // appears over the current activity.
                if (forceOpenStore || replace) {
                    StoreController.getInstance().openStoreCatalog(activity, productId, PaymentUtil.Source.system_activity, StoreActivity.Source.system_activity);
                } else {
                    StoreController.getInstance().openSubscribePopup(activity, productId, PaymentUtil.Source.system_activity, null);
                }
                // These calls bypass the callback, so on replace the current activity is finished
                // here.
                if (replace) {
                    activity.finish();
                }
                break;
            case PREMIUM:
                callback.handleIntent(StoreActivity.createIntent(activity, StoreActivity.Source.system_activity, ProductType.subscription), replace);
                break;
        }
    }


public enum ShopType {
    LENSES("filters"),
    STICKERS("stickers"),
    PREMIUM("premium"),
    PRODUCT("product");

    String value;

    private ShopType(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    /**
     * Linear scan over the constants; returns null for an unknown value, and also for null, since
     * equals on the stored string is false for a null argument.
     */
    static ShopUri.ShopType fromValue(String value) {
        for (ShopUri.ShopType shopType : ShopUri.ShopType.values()) {
            if (shopType.value.equals(value)) {
                return shopType;
            }
        }
        return null;
    }
}
}
