/*
 * Maps FoursquarePlace entities to and from rows of the FOURSQUARE_PLACE SQLite table, using the
 * greenDAO AbstractDao framework. createTable and dropTable manage the schema and its four
 * indexes. On save, the framework calls bindValues to copy entity fields into a prepared
 * statement. On load, it calls readKey and one of the readEntity methods to rebuild the fields
 * from a cursor. Column order is shared by four places that must stay in step: the CREATE TABLE
 * list, the bind indexes (column position plus one), the cursor offsets, and the ordinals in
 * Properties.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;
import de.greenrobot.dao.Property;

/**
 * Keyed by the entity's String id, which is stored in the text primary-key column _id rather than
 * in SQLite's integer rowid.
 */
public class FoursquarePlaceDao extends AbstractDao<FoursquarePlace, String> {
    /**
     * The SQL statements below repeat this literal instead of using the constant, so renaming the
     * table means changing both.
     */
    public static final String TABLENAME = "FOURSQUARE_PLACE";

    public FoursquarePlaceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form hands the DaoSession on to AbstractDao, and the shorter form leaves it out.
     */
    public FoursquarePlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for each CREATE INDEX below. With ifNotExists true, running
        // this again on an existing database skips the table and its indexes instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing position numbers (0 to 26) are the offsets that readEntity adds to its
        // cursor offset, and one less than the bind index in bindValues. Adding or reordering a
        // column means changing all of these and Properties together. BLOB columns hold objects
        // serialized by DbUtils.
        db.execSQL("CREATE TABLE " + constraint + "'FOURSQUARE_PLACE' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'JABBER_ID' TEXT," + // 1: jabberId
                "'NAME' TEXT," + // 2: name
                "'ADDRESS' TEXT," + // 3: address
                "'PHONE' TEXT," + // 4: phone
                "'FORMATTED_ADDRESS' TEXT," + // 5: formattedAddress
                "'FORMATTED_PHONE' TEXT," + // 6: formattedPhone
                "'IS_MESSAGEABLE' INTEGER," + // 7: isMessageable
                "'CATEGORY_NAME' TEXT," + // 8: categoryName
                "'CATEGORY_ICON' BLOB," + // 9: categoryIcon
                "'LAT' REAL," + // 10: lat
                "'LNG' REAL," + // 11: lng
                "'SEEN_IT_TOTAL' INTEGER," + // 12: seenItTotal
                "'PREFERRED' INTEGER," + // 13: preferred
                "'LOCAL_CREATED_NANOTIME' INTEGER," + // 14: localCreatedNanotime
                "'FRIEND_LEADER_BOARD' BLOB," + // 15: friendLeaderBoard
                "'GLOBAL_LEADER_BOARD' BLOB," + // 16: globalLeaderBoard
                "'RECORD_STATUS' INTEGER," + // 17: recordStatus
                "'LAST_REQUEST_ID' TEXT," + // 18: lastRequestId
                "'FROM_FEED' INTEGER," + // 19: fromFeed
                "'HOURS' BLOB," + // 20: hours
                "'TIME_ZONE' TEXT," + // 21: timeZone
                "'HOURS_FETCHED' INTEGER," + // 22: hoursFetched
                "'PATH_ONLY' INTEGER," + // 23: pathOnly
                "'SAMPLE_QUESTION' TEXT," + // 24: sampleQuestion
                "'CHECKIN' BLOB," + // 25: checkin
                "'ROOT_CATEGORY_ID' TEXT);"); // 26: rootCategoryId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FOURSQUARE_PLACE_JABBER_ID ON FOURSQUARE_PLACE" +
                " (JABBER_ID);");
        // LAT and LNG each get their own single-column index rather than one composite index over
        // both.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FOURSQUARE_PLACE_LAT ON FOURSQUARE_PLACE" +
                " (LAT);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FOURSQUARE_PLACE_LNG ON FOURSQUARE_PLACE" +
                " (LNG);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FOURSQUARE_PLACE_LOCAL_CREATED_NANOTIME ON FOURSQUARE_PLACE" +
                " (LOCAL_CREATED_NANOTIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping a table also removes the indexes that createTable added, so no
        // separate DROP INDEX statements are needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOURSQUARE_PLACE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FoursquarePlace entity) {
        // Clearing first means that any field skipped below as null stays unbound and is written
        // as SQL NULL. Without it, values bound earlier on the same statement would be kept.
        stmt.clearBindings();
        // The entity's save hook runs before any field is read, so whatever it changes is what
        // gets stored.
        entity.onBeforeSave();

        // Bind indexes are one-based, so each field goes to its column position plus one. A null
        // id leaves the NOT NULL primary key unbound, which SQLite rejects on insert.
        String id = entity.id;
 		if (id != null) {
            stmt.bindString(1, id);
        }
 
        String jabberId = entity.jabberId;
 		if (jabberId != null) {
            stmt.bindString(2, jabberId);
        }
 
        String name = entity.name;
 		if (name != null) {
            stmt.bindString(3, name);
        }
 
        String address = entity.address;
 		if (address != null) {
            stmt.bindString(4, address);
        }
 
        String phone = entity.phone;
 		if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String formattedAddress = entity.formattedAddress;
 		if (formattedAddress != null) {
            stmt.bindString(6, formattedAddress);
        }
 
        String formattedPhone = entity.formattedPhone;
 		if (formattedPhone != null) {
            stmt.bindString(7, formattedPhone);
        }
 
        Boolean isMessageable = entity.isMessageable;
 		if (isMessageable != null) {
            // Booleans are stored as 1 or 0 in INTEGER columns. readEntity treats any nonzero
            // value as true.
            stmt.bindLong(8, isMessageable ? 1l: 0l);
        }
 
        String categoryName = entity.categoryName;
 		if (categoryName != null) {
            stmt.bindString(9, categoryName);
        }
 
        FoursquarePlace.Category.Icon categoryIcon = entity.categoryIcon;
 		if (categoryIcon != null) {
            // Object-valued fields are turned into bytes by DbUtils.serialize. They are read back
            // with DbUtils.deserialize, which is given the matching class.
            stmt.bindBlob(10, DbUtils.serialize(categoryIcon));
        }
 
        Float lat = entity.lat;
 		if (lat != null) {
            // The Float is widened to double for the REAL column. readEntity narrows it back with
            // getFloat, so no precision beyond float survives a round trip.
            stmt.bindDouble(11, lat);
        }
 
        Float lng = entity.lng;
 		if (lng != null) {
            stmt.bindDouble(12, lng);
        }
 
        Integer seenItTotal = entity.seenItTotal;
 		if (seenItTotal != null) {
            stmt.bindLong(13, seenItTotal);
        }
 
        Boolean preferred = entity.preferred;
 		if (preferred != null) {
            stmt.bindLong(14, preferred ? 1l: 0l);
        }
 
        Long localCreatedNanotime = entity.localCreatedNanotime;
 		if (localCreatedNanotime != null) {
            stmt.bindLong(15, localCreatedNanotime);
        }
 
        Map<String, Integer> friendLeaderBoard = entity.friendLeaderBoard;
 		if (friendLeaderBoard != null) {
            // When reading both leader boards back, readEntity asks DbUtils for HashMap.class,
            // whatever Map type was stored here.
            stmt.bindBlob(16, DbUtils.serialize(friendLeaderBoard));
        }
 
        Map<String, Integer> globalLeaderBoard = entity.globalLeaderBoard;
 		if (globalLeaderBoard != null) {
            stmt.bindBlob(17, DbUtils.serialize(globalLeaderBoard));
        }
 
        RecordStatus recordStatus = entity.recordStatus;
 		if (recordStatus != null) {
            // The enum is stored as its ordinal: for example, the constant at position 2 is saved
            // as 2 and later passed as 2 to JsonUtils.enumAt. Reordering or inserting RecordStatus
            // constants changes the meaning of rows already saved.
            stmt.bindLong(18, recordStatus.ordinal());
        }
 
        String lastRequestId = entity.lastRequestId;
 		if (lastRequestId != null) {
            stmt.bindString(19, lastRequestId);
        }
 
        Boolean fromFeed = entity.fromFeed;
 		if (fromFeed != null) {
            stmt.bindLong(20, fromFeed ? 1l: 0l);
        }
 
        FoursquarePlace.Hours hours = entity.hours;
 		if (hours != null) {
            stmt.bindBlob(21, DbUtils.serialize(hours));
        }
 
        String timeZone = entity.timeZone;
 		if (timeZone != null) {
            stmt.bindString(22, timeZone);
        }
 
        Boolean hoursFetched = entity.hoursFetched;
 		if (hoursFetched != null) {
            stmt.bindLong(23, hoursFetched ? 1l: 0l);
        }
 
        Boolean pathOnly = entity.pathOnly;
 		if (pathOnly != null) {
            stmt.bindLong(24, pathOnly ? 1l: 0l);
        }
 
        String sampleQuestion = entity.sampleQuestion;
 		if (sampleQuestion != null) {
            stmt.bindString(25, sampleQuestion);
        }
 
        FoursquarePlace.CheckIn checkin = entity.checkin;
 		if (checkin != null) {
            stmt.bindBlob(26, DbUtils.serialize(checkin));
        }
 
        String rootCategoryId = entity.rootCategoryId;
 		if (rootCategoryId != null) {
            stmt.bindString(27, rootCategoryId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first column of this entity's slice of the cursor. The
        // offset lets that slice start partway along a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FoursquarePlace readEntity(Cursor cursor, int offset) {
        // The constructor's argument order must follow the column order. Each column is tested
        // with isNull first, so SQL NULL becomes a Java null rather than 0, false or an empty
        // value.
        FoursquarePlace entity = new FoursquarePlace(
 			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
 			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jabberId
 			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
 			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
 			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
 			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // formattedAddress
 			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // formattedPhone
 			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isMessageable
 			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // categoryName
 			cursor.isNull(offset + 9) ? null : (FoursquarePlace.Category.Icon) DbUtils.deserialize(cursor.getBlob(offset + 9), FoursquarePlace.Category.Icon.class), // categoryIcon
 			cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // lat
 			cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // lng
 			cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // seenItTotal
 			cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // preferred
 			cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // localCreatedNanotime
 			cursor.isNull(offset + 15) ? null : (Map<String, Integer>) DbUtils.deserialize(cursor.getBlob(offset + 15), HashMap.class), // friendLeaderBoard
 			cursor.isNull(offset + 16) ? null : (Map<String, Integer>) DbUtils.deserialize(cursor.getBlob(offset + 16), HashMap.class), // globalLeaderBoard
 			cursor.isNull(offset + 17) ? null : JsonUtils.enumAt(cursor.getInt(offset + 17), RecordStatus.class), // recordStatus
 			cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lastRequestId
 			cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // fromFeed
 			cursor.isNull(offset + 20) ? null : (FoursquarePlace.Hours) DbUtils.deserialize(cursor.getBlob(offset + 20), FoursquarePlace.Hours.class), // hours
 			cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // timeZone
 			cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // hoursFetched
 			cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // pathOnly
 			cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // sampleQuestion
 			cursor.isNull(offset + 25) ? null : (FoursquarePlace.CheckIn) DbUtils.deserialize(cursor.getBlob(offset + 25), FoursquarePlace.CheckIn.class), // checkin
 			cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // rootCategoryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FoursquarePlace entity, int offset) {
        // Refills an existing entity from the same columns, with the same null checks and
        // conversions as the constructor form. A field whose column is NULL is overwritten with
        // null, not left as it was.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.jabberId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.address = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.phone = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.formattedAddress = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.formattedPhone = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.isMessageable = cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0;
        entity.categoryName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.categoryIcon = cursor.isNull(offset + 9) ? null : (FoursquarePlace.Category.Icon) DbUtils.deserialize(cursor.getBlob(offset + 9), FoursquarePlace.Category.Icon.class);
        entity.lat = cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10);
        entity.lng = cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11);
        entity.seenItTotal = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.preferred = cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0;
        entity.localCreatedNanotime = cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14);
        entity.friendLeaderBoard = cursor.isNull(offset + 15) ? null : (Map<String, Integer>) DbUtils.deserialize(cursor.getBlob(offset + 15), HashMap.class);
        entity.globalLeaderBoard = cursor.isNull(offset + 16) ? null : (Map<String, Integer>) DbUtils.deserialize(cursor.getBlob(offset + 16), HashMap.class);
        entity.recordStatus = cursor.isNull(offset + 17) ? null : JsonUtils.enumAt(cursor.getInt(offset + 17), RecordStatus.class);
        entity.lastRequestId = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.fromFeed = cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0;
        entity.hours = cursor.isNull(offset + 20) ? null : (FoursquarePlace.Hours) DbUtils.deserialize(cursor.getBlob(offset + 20), FoursquarePlace.Hours.class);
        entity.timeZone = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity.hoursFetched = cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0;
        entity.pathOnly = cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0;
        entity.sampleQuestion = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        entity.checkin = cursor.isNull(offset + 25) ? null : (FoursquarePlace.CheckIn) DbUtils.deserialize(cursor.getBlob(offset + 25), FoursquarePlace.CheckIn.class);
        entity.rootCategoryId = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
     }
    
    @Override
    protected String updateKeyAfterInsert(FoursquarePlace entity, long rowId) {
        // The key is the entity's own text id, so the rowId produced by the insert is ignored and
        // the entity is left unchanged.
        return entity.id;
    }
    
    @Override
    public String getKey(FoursquarePlace entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing instances may have their fields refilled
        // in place, which is the job of the three-argument readEntity.
        return true;
    }
    

/**
 * Properties of entity FoursquarePlace.<br/>
 * Can be used for referencing column names.
 */
public static class Properties {
    /**
     * Each Property carries the column position, Java type, field name, primary-key flag and
     * column name. The positions must match createTable and readEntity.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property JabberId = new Property(1, String.class, "jabberId", false, "JABBER_ID");
    public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
    public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
    public final static Property FormattedAddress = new Property(5, String.class, "formattedAddress", false, "FORMATTED_ADDRESS");
    public final static Property FormattedPhone = new Property(6, String.class, "formattedPhone", false, "FORMATTED_PHONE");
    public final static Property IsMessageable = new Property(7, Boolean.class, "isMessageable", false, "IS_MESSAGEABLE");
    public final static Property CategoryName = new Property(8, String.class, "categoryName", false, "CATEGORY_NAME");
    /**
     * The serialized fields (categoryIcon, both leader boards, hours and checkin) are typed byte[]
     * to match their BLOB columns. Query conditions on them therefore compare stored bytes, not
     * objects.
     */
    public final static Property CategoryIcon = new Property(9, byte[].class, "categoryIcon", false, "CATEGORY_ICON");
    public final static Property Lat = new Property(10, Float.class, "lat", false, "LAT");
    public final static Property Lng = new Property(11, Float.class, "lng", false, "LNG");
    public final static Property SeenItTotal = new Property(12, Integer.class, "seenItTotal", false, "SEEN_IT_TOTAL");
    public final static Property Preferred = new Property(13, Boolean.class, "preferred", false, "PREFERRED");
    public final static Property LocalCreatedNanotime = new Property(14, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
    public final static Property FriendLeaderBoard = new Property(15, byte[].class, "friendLeaderBoard", false, "FRIEND_LEADER_BOARD");
    public final static Property GlobalLeaderBoard = new Property(16, byte[].class, "globalLeaderBoard", false, "GLOBAL_LEADER_BOARD");
    /**
     * Typed Integer because the column holds the enum ordinal, so a query on it must pass ordinal
     * values.
     */
    public final static Property RecordStatus = new Property(17, Integer.class, "recordStatus", false, "RECORD_STATUS");
    public final static Property LastRequestId = new Property(18, String.class, "lastRequestId", false, "LAST_REQUEST_ID");
    public final static Property FromFeed = new Property(19, Boolean.class, "fromFeed", false, "FROM_FEED");
    public final static Property Hours = new Property(20, byte[].class, "hours", false, "HOURS");
    public final static Property TimeZone = new Property(21, String.class, "timeZone", false, "TIME_ZONE");
    public final static Property HoursFetched = new Property(22, Boolean.class, "hoursFetched", false, "HOURS_FETCHED");
    public final static Property PathOnly = new Property(23, Boolean.class, "pathOnly", false, "PATH_ONLY");
    public final static Property SampleQuestion = new Property(24, String.class, "sampleQuestion", false, "SAMPLE_QUESTION");
    public final static Property Checkin = new Property(25, byte[].class, "checkin", false, "CHECKIN");
    public final static Property RootCategoryId = new Property(26, String.class, "rootCategoryId", false, "ROOT_CATEGORY_ID");
}
}
