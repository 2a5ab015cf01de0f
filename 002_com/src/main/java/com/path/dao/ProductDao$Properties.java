package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Product.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class ProductDao$Properties {

    /**
     * Index 0 with primary-key flag true maps the id field to column "_id"; each index here must
     * equal the column position used by ProductDao.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");

    /**
     * Declared as Integer because the column holds the ProductType ordinal, so query values must
     * be ordinals, not enum constants.
     */
    public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");

    public final static Property FeaturedInMessaging = new Property(2, Boolean.class, "featuredInMessaging", false, "FEATURED_IN_MESSAGING");

    public final static Property Version = new Property(3, Integer.class, "version", false, "VERSION");

    public final static Property Enabled = new Property(4, Boolean.class, "enabled", false, "ENABLED");

    public final static Property IsNew = new Property(5, Boolean.class, "isNew", false, "IS_NEW");

    /**
     * Query against this column with ProductStatus ordinals, matching how bindValues stores them.
     */
    public final static Property ProductStatus = new Property(6, Integer.class, "productStatus", false, "PRODUCT_STATUS");

    public final static Property Title = new Property(7, String.class, "title", false, "TITLE");

    public final static Property GooglePlayId = new Property(8, String.class, "googlePlayId", false, "GOOGLE_PLAY_ID");

    public final static Property AmazonStoreId = new Property(9, String.class, "amazonStoreId", false, "AMAZON_STORE_ID");

    /**
     * Typed byte[] because the column holds a serialized blob; Lens and PaymentInfo follow the
     * same rule.
     */
    public final static Property Images = new Property(10, byte[].class, "images", false, "IMAGES");

    public final static Property DisplayIndex = new Property(11, Integer.class, "displayIndex", false, "DISPLAY_INDEX");

    public final static Property Lens = new Property(12, byte[].class, "lens", false, "LENS");

    public final static Property PaymentInfo = new Property(13, byte[].class, "paymentInfo", false, "PAYMENT_INFO");

    public final static Property StickerPackId = new Property(14, String.class, "stickerPackId", false, "STICKER_PACK_ID");

    public final static Property LocalizedPrice = new Property(15, String.class, "localizedPrice", false, "LOCALIZED_PRICE");

    public final static Property _freeTapToDownload = new Property(16, Boolean.class, "_freeTapToDownload", false, "_FREE_TAP_TO_DOWNLOAD");

}
