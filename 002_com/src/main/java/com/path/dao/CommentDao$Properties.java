package com.path.dao;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * Column properties of entity Comment.
 */
public class CommentDao$Properties {
    /**
     * Ordinals match the cursor column positions used in readEntity; Id is the only primary key
     * and maps to "_id".
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property MomentId = new Property(1, String.class, "momentId", false, "MOMENT_ID");
    public final static Property CustomId = new Property(2, String.class, "customId", false, "CUSTOM_ID");
    public final static Property LocationId = new Property(3, String.class, "locationId", false, "LOCATION_ID");
    public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
    public final static Property Body = new Property(5, String.class, "body", false, "BODY");
    /**
     * Object-valued fields are declared as byte[], matching their BLOB columns; queries on them
     * compare raw bytes, not object fields.
     */
    public final static Property LocationSnapshot = new Property(6, byte[].class, "locationSnapshot", false, "LOCATION_SNAPSHOT");
    public final static Property LinkCache = new Property(7, byte[].class, "linkCache", false, "LINK_CACHE");
    /**
     * Declared as Date, but the column holds epoch milliseconds as an INTEGER, as written in
     * bindValues.
     */
    public final static Property Created = new Property(8, Date.class, "created", false, "CREATED");
    /**
     * Declared as Boolean, but the column holds 1, 0 or NULL, as written in bindValues.
     */
    public final static Property CreatedLocally = new Property(9, Boolean.class, "createdLocally", false, "CREATED_LOCALLY");
    public final static Property Deleted = new Property(10, Boolean.class, "deleted", false, "DELETED");
    public final static Property Sticker = new Property(11, byte[].class, "sticker", false, "STICKER");
    public final static Property Mentioned_people = new Property(12, byte[].class, "mentioned_people", false, "MENTIONED_PEOPLE");
    public final static Property UrlPreview = new Property(13, byte[].class, "urlPreview", false, "URL_PREVIEW");
    public final static Property User = new Property(14, byte[].class, "user", false, "USER");
}
