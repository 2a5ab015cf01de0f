package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Purchase.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class PurchaseDao$Properties {

    /**
     * Primary key at index 0, mapped to column "_id".
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");

    public final static Property ProductId = new Property(1, String.class, "productId", false, "PRODUCT_ID");

    /**
     * Integer because the column holds the Purchase$Status ordinal; NecessaryAccountType likewise
     * holds an ordinal.
     */
    public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");

    public final static Property Created = new Property(3, Long.class, "created", false, "CREATED");

    public final static Property NecessaryAccountType = new Property(4, Integer.class, "necessaryAccountType", false, "NECESSARY_ACCOUNT_TYPE");

}
