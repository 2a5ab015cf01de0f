package com.path.dao;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * Each Property lists column index, Java type, field name, primary-key flag and column name;
 * indexes must match the column order in MessageDao.createTable.
 */
public class MessageDao$Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property FromJabberId = new Property(1, String.class, "fromJabberId", false, "FROM_JABBER_ID");
        /**
         * Declared Integer because the enum is stored as its ordinal, so query values must be
         * ordinals, not enum constants.
         */
        public final static Property RecordStatus = new Property(2, Integer.class, "recordStatus", false, "RECORD_STATUS");
        public final static Property ConvId = new Property(3, Long.class, "convId", false, "CONV_ID");
        /**
         * Typed byte[] because the payload is kept as a serialized blob, which makes its contents
         * unusable in query conditions.
         */
        public final static Property Payload = new Property(4, byte[].class, "payload", false, "PAYLOAD");
        public final static Property ExtensionType = new Property(5, Integer.class, "extensionType", false, "EXTENSION_TYPE");
        public final static Property Read = new Property(6, Boolean.class, "read", false, "READ");
        public final static Property Location = new Property(7, String.class, "location", false, "LOCATION");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
        /**
         * Date-typed so query conditions compare against the epoch-millisecond value stored in
         * TIMESTAMP.
         */
        public final static Property Timestamp = new Property(9, Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property TimestampString = new Property(10, String.class, "timestampString", false, "TIMESTAMP_STRING");

        public final static Property CachedWhoReadString = new Property(11, String.class, "cachedWhoReadString", false, "CACHED_WHO_READ_STRING");
        public final static Property ReadReceiptMap = new Property(12, byte[].class, "readReceiptMap", false, "READ_RECEIPT_MAP");
        public final static Property Mine = new Property(13, Boolean.class, "mine", false, "MINE");
        public final static Property ContentPlayed = new Property(14, Boolean.class, "contentPlayed", false, "CONTENT_PLAYED");
    }
