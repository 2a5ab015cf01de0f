package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Bookmark.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class BookmarkDao$Properties {
    /**
     * Query is the primary key, mapped to "_id".
     */
    public final static Property Query = new Property(0, String.class, "query", true, "_id");
    /**
     * Typed Integer because the column holds the enum ordinal, not the enum itself.
     */
    public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
    public final static Property Order = new Property(2, Integer.class, "order", false, "ORDER");
    public final static Property DeletedLocally = new Property(3, Boolean.class, "deletedLocally", false, "DELETED_LOCALLY");
    public final static Property CreatedLocally = new Property(4, Boolean.class, "createdLocally", false, "CREATED_LOCALLY");
};
