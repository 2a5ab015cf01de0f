package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity AdCard.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class AdCardDao$Properties {
    /**
     * Ordinals and column names must match the CREATE TABLE order; "_id" is the only primary key
     * column.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    /**
     * Blob columns are typed byte[] here although the entity holds decoded objects, so query
     * values on them must be raw bytes.
     */
    public final static Property Ads = new Property(1, byte[].class, "ads", false, "ADS");
    public final static Property DefaultAd = new Property(2, byte[].class, "defaultAd", false, "DEFAULT_AD");
    public final static Property ExpireAt = new Property(3, Long.class, "expireAt", false, "EXPIRE_AT");
    public final static Property CreatedAt = new Property(4, Long.class, "createdAt", false, "CREATED_AT");
    public final static Property PositionPolicies = new Property(5, byte[].class, "positionPolicies", false, "POSITION_POLICIES");
    public final static Property CardTemplate = new Property(6, String.class, "cardTemplate", false, "CARD_TEMPLATE");
    public final static Property Feature = new Property(7, String.class, "feature", false, "FEATURE");
    public final static Property DspId = new Property(8, String.class, "dspId", false, "DSP_ID");
}
