package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.ItunesMusic;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "ITUNES_MUSIC".
 */
public class ItunesMusicDao extends AbstractDao<ItunesMusic, String> {

    public static final String TABLENAME = "ITUNES_MUSIC";

    /**
     * Properties of entity ItunesMusic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property TrackId = new Property(0, String.class, "trackId", true, "_id");
        public final static Property TrackName = new Property(1, String.class, "trackName", false, "TRACK_NAME");
        public final static Property ArtistId = new Property(2, String.class, "artistId", false, "ARTIST_ID");
        public final static Property ArtistName = new Property(3, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property CollectionName = new Property(4, String.class, "collectionName", false, "COLLECTION_NAME");
        public final static Property PreviewUrl = new Property(5, String.class, "previewUrl", false, "PREVIEW_URL");
        public final static Property ThumbnailUrl = new Property(6, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property Genre = new Property(7, String.class, "genre", false, "GENRE");
        public final static Property ReleaseYear = new Property(8, String.class, "releaseYear", false, "RELEASE_YEAR");
        public final static Property FormattedTime = new Property(9, String.class, "formattedTime", false, "FORMATTED_TIME");
        public final static Property LocalCreatedTimeMillis = new Property(10, Long.class, "localCreatedTimeMillis", false, "LOCAL_CREATED_TIME_MILLIS");
        public final static Property Country = new Property(11, String.class, "country", false, "COUNTRY");
        public final static Property FromFeed = new Property(12, Boolean.class, "fromFeed", false, "FROM_FEED");
    };

    public ItunesMusicDao(DaoConfig config) {
        super(config);
    }

    public ItunesMusicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ITUNES_MUSIC' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: trackId
                "'TRACK_NAME' TEXT," + // 1: trackName
                "'ARTIST_ID' TEXT," + // 2: artistId
                "'ARTIST_NAME' TEXT," + // 3: artistName
                "'COLLECTION_NAME' TEXT," + // 4: collectionName
                "'PREVIEW_URL' TEXT," + // 5: previewUrl
                "'THUMBNAIL_URL' TEXT," + // 6: thumbnailUrl
                "'GENRE' TEXT," + // 7: genre
                "'RELEASE_YEAR' TEXT," + // 8: releaseYear
                "'FORMATTED_TIME' TEXT," + // 9: formattedTime
                "'LOCAL_CREATED_TIME_MILLIS' INTEGER," + // 10: localCreatedTimeMillis
                "'COUNTRY' TEXT," + // 11: country
                "'FROM_FEED' INTEGER);"); // 12: fromFeed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITUNES_MUSIC'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItunesMusic entity) {
        stmt.clearBindings();
        entity.onBeforeSave();

        String trackId = entity.trackId;
        if (trackId != null) {
            stmt.bindString(1, trackId);
        }

        String trackName = entity.trackName;
        if (trackName != null) {
            stmt.bindString(2, trackName);
        }

        String artistId = entity.artistId;
        if (artistId != null) {
            stmt.bindString(3, artistId);
        }

        String artistName = entity.artistName;
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }

        String collectionName = entity.collectionName;
        if (collectionName != null) {
            stmt.bindString(5, collectionName);
        }

        String previewUrl = entity.previewUrl;
        if (previewUrl != null) {
            stmt.bindString(6, previewUrl);
        }

        String thumbnailUrl = entity.thumbnailUrl;
        if (thumbnailUrl != null) {
            stmt.bindString(7, thumbnailUrl);
        }

        String genre = entity.genre;
        if (genre != null) {
            stmt.bindString(8, genre);
        }

        String releaseYear = entity.releaseYear;
        if (releaseYear != null) {
            stmt.bindString(9, releaseYear);
        }

        String formattedTime = entity.formattedTime;
        if (formattedTime != null) {
            stmt.bindString(10, formattedTime);
        }

        Long localCreatedTimeMillis = entity.localCreatedTimeMillis;
        if (localCreatedTimeMillis != null) {
            stmt.bindLong(11, localCreatedTimeMillis);
        }

        String country = entity.country;
        if (country != null) {
            stmt.bindString(12, country);
        }

        Boolean fromFeed = entity.fromFeed;
        if (fromFeed != null) {
            stmt.bindLong(13, fromFeed ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ItunesMusic readEntity(Cursor cursor, int offset) {
        ItunesMusic entity = new ItunesMusic( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // trackId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // trackName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artistName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // collectionName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // previewUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbnailUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // genre
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // releaseYear
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // formattedTime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // localCreatedTimeMillis
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // country
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // fromFeed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItunesMusic entity, int offset) {
        entity.trackId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.trackName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.artistId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.artistName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.collectionName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.previewUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.thumbnailUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.genre = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.releaseYear = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.formattedTime = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.localCreatedTimeMillis = cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
        entity.country = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.fromFeed = cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0;
    }

    @Override
    protected String updateKeyAfterInsert(ItunesMusic entity, long rowId) {
        return entity.trackId;
    }

    @Override
    public String getKey(ItunesMusic entity) {
        if(entity != null) {
            return entity.trackId;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
