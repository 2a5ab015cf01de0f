/*
 * Maps Tv objects to rows of the SQLite table TV through greenDAO's AbstractDao, keyed by a text
 * id stored in column _id. The static createTable and dropTable manage the schema. The base class
 * calls bindValues to write an entity into a prepared statement, and the two readEntity methods to
 * turn cursor rows back into objects. Properties, the CREATE TABLE column list, the bind positions
 * and the cursor offsets all describe the same sixteen columns in the same order, so adding,
 * removing or reordering a field means changing every one of them together.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Tv;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TvDao extends AbstractDao<Tv, String> {

    public static final String TABLENAME = "TV";

    /**
     * Properties of entity Tv.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the zero-based cursor offset used in readEntity and one less than
         * the bind index used in bindValues.
         */
        public final static Property LocalCreatedTimeMillis = new Property(0, Long.class, "localCreatedTimeMillis", false, "LOCAL_CREATED_TIME_MILLIS");
        /**
         * Only Id is flagged as primary key, and it sits at ordinal 1, which is why readKey reads
         * offset + 1.
         */
        public final static Property Id = new Property(1, String.class, "id", true, "_id");
        public final static Property ItunesId = new Property(2, String.class, "itunesId", false, "ITUNES_ID");
        public final static Property ShowName = new Property(3, String.class, "showName", false, "SHOW_NAME");
        public final static Property ThumbnailUrl = new Property(4, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property LargestThumbnailUrl = new Property(5, String.class, "largestThumbnailUrl", false, "LARGEST_THUMBNAIL_URL");
        public final static Property SeasonNumber = new Property(6, String.class, "seasonNumber", false, "SEASON_NUMBER");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property SeasonName = new Property(9, String.class, "seasonName", false, "SEASON_NAME");
        public final static Property SeasonUrl = new Property(10, String.class, "seasonUrl", false, "SEASON_URL");
        public final static Property Rated = new Property(11, String.class, "rated", false, "RATED");
        public final static Property CountryCode = new Property(12, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property Genre = new Property(13, String.class, "genre", false, "GENRE");
        public final static Property Year = new Property(14, String.class, "year", false, "YEAR");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0; see bindValues and
         * readEntity.
         */
        public final static Property FromFeed = new Property(15, Boolean.class, "fromFeed", false, "FROM_FEED");
    };

    public TvDao(DaoConfig config) {
        super(config);
    }
    
    public TvDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so with ifNotExists true a repeated
        // call skips both the existing table and its index; with false either statement throws if
        // its object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is the only NOT NULL column; every other column accepts NULL, matching the nullable
        // wrapper types read back in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'TV' (" +
                "'LOCAL_CREATED_TIME_MILLIS' INTEGER," + // 0: localCreatedTimeMillis
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "'ITUNES_ID' TEXT," + // 2: itunesId
                "'SHOW_NAME' TEXT," + // 3: showName
                "'THUMBNAIL_URL' TEXT," + // 4: thumbnailUrl
                "'LARGEST_THUMBNAIL_URL' TEXT," + // 5: largestThumbnailUrl
                "'SEASON_NUMBER' TEXT," + // 6: seasonNumber
                "'DESCRIPTION' TEXT," + // 7: description
                "'TYPE' TEXT," + // 8: type
                "'SEASON_NAME' TEXT," + // 9: seasonName
                "'SEASON_URL' TEXT," + // 10: seasonUrl
                "'RATED' TEXT," + // 11: rated
                "'COUNTRY_CODE' TEXT," + // 12: countryCode
                "'GENRE' TEXT," + // 13: genre
                "'YEAR' TEXT," + // 14: year
                "'FROM_FEED' INTEGER);"); // 15: fromFeed
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TV_LOCAL_CREATED_TIME_MILLIS ON TV" +
                " (LOCAL_CREATED_TIME_MILLIS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table in SQLite also removes its index, so no separate index drop is
        // needed; without IF EXISTS a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TV'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tv entity) {
        // Null fields are skipped below, and an unbound parameter is NULL, so clearing first keeps
        // a reused statement from carrying the previous entity's value in that slot.
        stmt.clearBindings();
        // The hook runs before any field is read, so whatever it changes on the entity is what
        // gets written.
        entity.onBeforeSave();
        Long localCreatedTimeMillis = entity.localCreatedTimeMillis;
        if (localCreatedTimeMillis != null) {
            // Bind indices are one-based: localCreatedTimeMillis has ordinal 0 and bind position
            // 1.
            stmt.bindLong(1, localCreatedTimeMillis);
        }
        String id = entity.id;
        if (id != null) {
            // A null id stays unbound, and the NOT NULL constraint on _id then rejects the row
            // when the statement executes.
            stmt.bindString(2, id);
        }
        String itunesId = entity.itunesId;
        if (itunesId != null) {
            stmt.bindString(3, itunesId);
        }
        String showName = entity.showName;
        if (showName != null) {
            stmt.bindString(4, showName);
        }
        String thumbnailUrl = entity.thumbnailUrl;
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
        String largestThumbnailUrl = entity.largestThumbnailUrl;
        if (largestThumbnailUrl != null) {
            stmt.bindString(6, largestThumbnailUrl);
        }
        String seasonNumber = entity.seasonNumber;
        if (seasonNumber != null) {
            stmt.bindString(7, seasonNumber);
        }
        String description = entity.description;
        if (description != null) {
            stmt.bindString(8, description);
        }
        String type = entity.type;
        if (type != null) {
            stmt.bindString(9, type);
        }
        String seasonName = entity.seasonName;
        if (seasonName != null) {
            stmt.bindString(10, seasonName);
        }
        String seasonUrl = entity.seasonUrl;
        if (seasonUrl != null) {
            stmt.bindString(11, seasonUrl);
        }
        String rated = entity.rated;
        if (rated != null) {
            stmt.bindString(12, rated);
        }
        String countryCode = entity.countryCode;
        if (countryCode != null) {
            stmt.bindString(13, countryCode);
        }
        String genre = entity.genre;
        if (genre != null) {
            stmt.bindString(14, genre);
        }
        String year = entity.year;
        if (year != null) {
            stmt.bindString(15, year);
        }
 
        Boolean fromFeed = entity.fromFeed;
        if (fromFeed != null) {
            // True is written as 1 and false as 0; a null fromFeed stays NULL, giving three
            // distinct stored states.
            stmt.bindLong(16, fromFeed ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the second of
        // them, so with offset 0 it is read from column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Tv readEntity(Cursor cursor, int offset) {
        // Builds a new Tv through its constructor in column order; each column is checked with
        // isNull first so SQL NULL becomes Java null rather than a primitive default.
        Tv entity = new Tv(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localCreatedTimeMillis
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // itunesId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // showName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnailUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // largestThumbnailUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // seasonNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // seasonName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // seasonUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rated
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // countryCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // genre
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // year
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // fromFeed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tv entity, int offset) {
        // Overwrites every field of the given Tv in place, id included, with the same offsets and
        // null handling as the constructor form above.
        entity.localCreatedTimeMillis = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.itunesId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.showName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.thumbnailUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.largestThumbnailUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.seasonNumber = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.description = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.type = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.seasonName = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.seasonUrl = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.rated = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.countryCode = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.genre = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.year = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false; NULL stays
        // null.
        entity.fromFeed = cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0;
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Tv entity, long rowId) {
        // The SQLite row id is ignored because the key is the caller-supplied text id, which is
        // returned unchanged.
        return entity.id;
    } 
      
    /** @inheritdoc */
    @Override
    public String getKey(Tv entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Tv rows may be updated in place.
        return true;
    }
    
}
