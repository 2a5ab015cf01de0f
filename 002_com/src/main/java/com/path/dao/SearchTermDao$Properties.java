package com.path.dao;

import de.greenrobot.dao.Property;

/** 
 * Properties of entity SearchTerm.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class SearchTermDao$Properties {

    /**
     * The first argument must equal the column position in createTable and the cursor offsets in
     * readEntity.
     */
    public final static Property TermId = new Property(0, Long.class, "termId", true, "_id");
    public final static Property DisplayString = new Property(1, String.class, "displayString", false, "DISPLAY_STRING");
    public final static Property SearchString = new Property(2, String.class, "searchString", false, "SEARCH_STRING");
    public final static Property SubType = new Property(3, String.class, "subType", false, "SUB_TYPE");
    public final static Property StoryId = new Property(4, Integer.class, "storyId", false, "STORY_ID");
    public final static Property NameKey = new Property(5, String.class, "nameKey", false, "NAME_KEY");
    public final static Property ItemId = new Property(6, String.class, "itemId", false, "ITEM_ID");
    /**
     * Typed Integer because the column holds the enum ordinal, not the enum.
     */
    public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
}
