package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Coverstory.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CoverstoryDao$Properties {
    /**
     * Ordinals must match the column order in CoverstoryDao.createTable and the cursor offsets in
     * readEntity. Id is the only primary key and maps to _id.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property CustomId = new Property(1, String.class, "customId", false, "CUSTOM_ID");
    public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    public final static Property CreatedInSeconds = new Property(3, String.class, "createdInSeconds", false, "CREATED_IN_SECONDS");
    public final static Property Updated = new Property(4, String.class, "updated", false, "UPDATED");
    public final static Property Last_updated = new Property(5, String.class, "last_updated", false, "LAST_UPDATED");
    public final static Property CreatedOnServerInSeconds = new Property(6, String.class, "createdOnServerInSeconds", false, "CREATED_ON_SERVER_IN_SECONDS");
    public final static Property CreateDateMillis = new Property(7, Long.class, "createDateMillis", false, "CREATE_DATE_MILLIS");
    public final static Property CreatedOnServerDateMillis = new Property(8, Long.class, "createdOnServerDateMillis", false, "CREATED_ON_SERVER_DATE_MILLIS");
    public final static Property CreatedLocally = new Property(9, Boolean.class, "createdLocally", false, "CREATED_LOCALLY");
    public final static Property WrittenToDbNanos = new Property(10, Long.class, "writtenToDbNanos", false, "WRITTEN_TO_DB_NANOS");
    public final static Property DeletedLocally = new Property(11, Boolean.class, "deletedLocally", false, "DELETED_LOCALLY");
    /**
     * Declared Integer because state and template are stored as enum ordinals.
     */
    public final static Property State = new Property(12, Integer.class, "state", false, "STATE");
    /**
     * Declared byte[] because these fields are stored as serialized BLOBs. Query values for them
     * would have to be in the same serialized form.
     */
    public final static Property PeopleMetadata = new Property(13, byte[].class, "peopleMetadata", false, "PEOPLE_METADATA");
    public final static Property StoryInfo = new Property(14, byte[].class, "storyInfo", false, "STORY_INFO");
    public final static Property ServerPhotoData = new Property(15, byte[].class, "serverPhotoData", false, "SERVER_PHOTO_DATA");
    public final static Property ServerVideoData = new Property(16, byte[].class, "serverVideoData", false, "SERVER_VIDEO_DATA");
    public final static Property LocalPhotoData = new Property(17, byte[].class, "localPhotoData", false, "LOCAL_PHOTO_DATA");
    public final static Property LocalVideoData = new Property(18, byte[].class, "localVideoData", false, "LOCAL_VIDEO_DATA");
    public final static Property Template = new Property(19, Integer.class, "template", false, "TEMPLATE");
    public final static Property Muted = new Property(20, Boolean.class, "muted", false, "MUTED");
    public final static Property NoCover = new Property(21, Boolean.class, "noCover", false, "NO_COVER");
}
