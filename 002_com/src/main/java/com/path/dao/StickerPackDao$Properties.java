package com.path.dao;

import de.greenrobot.dao.Property;

/** 
 * Properties of entity StickerPack.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class StickerPackDao$Properties {

    /**
     * The first argument must equal the column position in createTable and the offsets in
     * readEntity.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    public final static Property SubTitle = new Property(2, String.class, "subTitle", false, "SUB_TITLE");
    public final static Property OrderIndex = new Property(3, Integer.class, "orderIndex", false, "ORDER_INDEX");
    public final static Property ProductId = new Property(4, String.class, "productId", false, "PRODUCT_ID");
    public final static Property Featured = new Property(5, Boolean.class, "featured", false, "FEATURED");
    public final static Property ArtistUrl = new Property(6, String.class, "artistUrl", false, "ARTIST_URL");
    public final static Property FullBackgroundUrl = new Property(7, String.class, "fullBackgroundUrl", false, "FULL_BACKGROUND_URL");
    /**
     * Typed byte[] to match the BLOB column, not the List held by the entity.
     */
    public final static Property Descriptions = new Property(8, byte[].class, "descriptions", false, "DESCRIPTIONS");
    public final static Property Images = new Property(9, byte[].class, "images", false, "IMAGES");
}
