/*
 * Holds the shared fields of a store product, such as its type, status, store ids, images, lens,
 * payment info and price text. Every field is a nullable reference, so an absent value stays
 * distinct from false or zero. updateNotNull merges another Product into this one by copying only
 * its non-null fields, so a partial update keeps existing values. ProductBase is abstract and does
 * not implement the Purchasable methods, so each concrete subclass must supply them.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.Serializable;

public abstract class ProductBase implements JsonSerializable, Purchasable, SupportsUpdateNotNull<Product>, ValidateIncoming,
        RequiresPostProcessing, Serializable {
    public String id;
    public ProductType type;
    /**
     * Boxed types let null mean that no value was given, and updateNotNull relies on that to skip
     * the field.
     */
    public Boolean featuredInMessaging;
    public Integer version;
    public Boolean enabled;
    public Boolean isNew;
    public ProductStatus productStatus;
    public String title;
    public String googlePlayId;
    public String amazonStoreId;
    public Product.Images images;
    public Integer displayIndex;
    public Product.Lens lens;
    public Product.PaymentInfo paymentInfo;
    public String stickerPackId;
    public String localizedPrice;
    public Boolean _freeTapToDownload;

    public ProductBase() {
    }

    public ProductBase(String id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the matching field; _new goes to isNew.
     */
    public ProductBase(String id, ProductType type, Boolean featuredInMessaging, Integer version,
                       Boolean enabled, Boolean _new, ProductStatus productStatus, String title,
                       String googlePlayId, String amazonStoreId, Product.Images images,
                       Integer displayIndex, Product.Lens lens, Product.PaymentInfo paymentInfo,
                       String stickerPackId, String localizedPrice, Boolean _freeTapToDownload) {
        this.id = id;
        this.type = type;
        this.featuredInMessaging = featuredInMessaging;
        this.version = version;
        this.enabled = enabled;
        isNew = _new;
        this.productStatus = productStatus;
        this.title = title;
        this.googlePlayId = googlePlayId;
        this.amazonStoreId = amazonStoreId;
        this.images = images;
        this.displayIndex = displayIndex;
        this.lens = lens;
        this.paymentInfo = paymentInfo;
        this.stickerPackId = stickerPackId;
        this.localizedPrice = localizedPrice;
        this._freeTapToDownload = _freeTapToDownload;
    }

    /**
     * Returns at once when passed itself. Otherwise each field is overwritten only where another
     * has a non-null value: for example, another with only title set changes title and leaves the
     * other sixteen fields as they were. Images, lens and paymentInfo are shared by reference, not
     * copied, and a null another throws NullPointerException.
     */
    @Override
    public void updateNotNull(Product another) {
        if (this == another) return;
        if (another.id != null) {
            id = another.id;
        }
        if (another.type != null) {
            type = another.type;
        }
        if (another.featuredInMessaging != null) {
            featuredInMessaging = another.featuredInMessaging;
        }
        if (another.version != null) {
            version = another.version;
        }
        if (another.enabled != null) {
            enabled = another.enabled;
        }
        if (another.isNew != null) {
            isNew = another.isNew;
        }
        if (another.productStatus != null) {
            productStatus = another.productStatus;
        }
        if (another.title != null) {
            title = another.title;
        }
        if (another.googlePlayId != null) {
            googlePlayId = another.googlePlayId;
        }
        if (another.amazonStoreId != null) {
            amazonStoreId = another.amazonStoreId;
        }
        if (another.images != null) {
            images = another.images;
        }
        if (another.displayIndex != null) {
            displayIndex = another.displayIndex;
        }
        if (another.lens != null) {
            lens = another.lens;
        }
        if (another.paymentInfo != null) {
            paymentInfo = another.paymentInfo;
        }
        if (another.stickerPackId != null) {
            stickerPackId = another.stickerPackId;
        }
        if (another.localizedPrice != null) {
            localizedPrice = another.localizedPrice;
        }
        if (another._freeTapToDownload != null) {
            _freeTapToDownload = another._freeTapToDownload;
        }
    }

    /**
     * Does nothing by default; subclasses can override it.
     */
    public void onBeforeSave() {

    }
}
