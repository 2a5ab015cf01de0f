package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Application.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class ApplicationDao$Properties {
    /**
     * Ordinals must track the column order in createTable.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    /**
     * Links and icons are typed as raw bytes, not as their decoded objects.
     */
    public final static Property Links = new Property(2, byte[].class, "links", false, "LINKS");
    public final static Property Icons = new Property(3, byte[].class, "icons", false, "ICONS");
    public final static Property Color = new Property(4, Integer.class, "color", false, "COLOR");
}
