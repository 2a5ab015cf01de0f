package com.path.dao;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * Properties of entity SearchResult.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class SearchResultDao$Properties {

    public final static Property KeywordAndFeed = new Property(0, String.class, "keywordAndFeed", true, "_id");

    /**
     * byte[] because the list is stored as a serialized blob.
     */
    public final static Property SearchTermIds = new Property(1, byte[].class, "searchTermIds", false, "SEARCH_TERM_IDS");

    /**
     * Typed Date, but the column holds epoch milliseconds as an INTEGER.
     */
    public final static Property Created = new Property(2, Date.class, "created", false, "CREATED");

}
