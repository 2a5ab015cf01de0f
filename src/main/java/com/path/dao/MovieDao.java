package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Movie;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "MOVIE".
 */
public class MovieDao extends AbstractDao<Movie, String> {

    public static final String TABLENAME = "MOVIE";

    /**
     * Properties of entity Movie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property LocalCreatedTimeMillis = new Property(0, Long.class, "localCreatedTimeMillis", false, "LOCAL_CREATED_TIME_MILLIS");
        public final static Property Id = new Property(1, String.class, "id", true, "_id");
        public final static Property Rated = new Property(2, String.class, "rated", false, "RATED");
        public final static Property Runtime = new Property(3, Integer.class, "runtime", false, "RUNTIME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Year = new Property(5, Integer.class, "year", false, "YEAR");
        public final static Property FromFeed = new Property(6, Boolean.class, "fromFeed", false, "FROM_FEED");
        public final static Property Genres = new Property(7, byte[].class, "genres", false, "GENRES");
        public final static Property TotalViews = new Property(8, Integer.class, "totalViews", false, "TOTAL_VIEWS");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property Synopsis = new Property(10, String.class, "synopsis", false, "SYNOPSIS");
        public final static Property CriticsConsensus = new Property(11, String.class, "criticsConsensus", false, "CRITICS_CONSENSUS");
        public final static Property Ratings = new Property(12, byte[].class, "ratings", false, "RATINGS");
        public final static Property Cast = new Property(13, byte[].class, "cast", false, "CAST");
        public final static Property Posters = new Property(14, byte[].class, "posters", false, "POSTERS");
        public final static Property Directors = new Property(15, byte[].class, "directors", false, "DIRECTORS");
        public final static Property Links = new Property(16, byte[].class, "links", false, "LINKS");
    };

    public MovieDao(DaoConfig config) {
        super(config);
    }

    public MovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MOVIE' (" + //
                "'LOCAL_CREATED_TIME_MILLIS' INTEGER," + // 0: localCreatedTimeMillis
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "'RATED' TEXT," + // 2: rated
                "'RUNTIME' INTEGER," + // 3: runtime
                "'TITLE' TEXT," + // 4: title
                "'YEAR' INTEGER," + // 5: year
                "'FROM_FEED' INTEGER," + // 6: fromFeed
                "'GENRES' BLOB," + // 7: genres
                "'TOTAL_VIEWS' INTEGER," + // 8: totalViews
                "'DESCRIPTION' TEXT," + // 9: description
                "'SYNOPSIS' TEXT," + // 10: synopsis
                "'CRITICS_CONSENSUS' TEXT," + // 11: criticsConsensus
                "'RATINGS' BLOB," + // 12: ratings
                "'CAST' BLOB," + // 13: cast
                "'POSTERS' BLOB," + // 14: posters
                "'DIRECTORS' BLOB," + // 15: directors
                "'LINKS' BLOB);"); // 16: links
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOVIE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Movie entity) {
        stmt.clearBindings();
        entity.onBeforeSave();

        Long localCreatedTimeMillis = entity.localCreatedTimeMillis;
        if (localCreatedTimeMillis != null) {
            stmt.bindLong(1, localCreatedTimeMillis);
        }

        String id = entity.id;
        if (id != null) {
            stmt.bindString(2, id);
        }

        String rated = entity.rated;
        if (rated != null) {
            stmt.bindString(3, rated);
        }

        Integer runtime = entity.runtime;
        if (runtime != null) {
            stmt.bindLong(4, runtime);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }

        Integer year = entity.year;
        if (year != null) {
            stmt.bindLong(6, year);
        }

        Boolean fromFeed = entity.fromFeed;
        if (fromFeed != null) {
            stmt.bindLong(7, fromFeed ? 1L: 0L);
        }

        List<String> genres = entity.genres;
        if (genres != null) {
            stmt.bindBlob(8, DbUtils.serialize(genres));
        }

        Integer totalViews = entity.totalViews;
        if (totalViews != null) {
            stmt.bindLong(9, totalViews);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(10, description);
        }

        String synopsis = entity.synopsis;
        if (synopsis != null) {
            stmt.bindString(11, synopsis);
        }

        String criticsConsensus = entity.criticsConsensus;
        if (criticsConsensus != null) {
            stmt.bindString(12, criticsConsensus);
        }

        Movie.Ratings ratings = entity.ratings;
        if (ratings != null) {
            stmt.bindBlob(13, DbUtils.serialize(ratings));
        }

        List<Movie.Cast> cast = entity.cast;
        if (cast != null) {
            stmt.bindBlob(14, DbUtils.serialize(cast));
        }

        Movie.Posters posters = entity.posters;
        if (posters != null) {
            stmt.bindBlob(15, DbUtils.serialize(posters));
        }

        List<Movie.Director> directors = entity.directors;
        if (directors != null) {
            stmt.bindBlob(16, DbUtils.serialize(directors));
        }

        Movie.Links links = entity.links;
        if (links != null) {
            stmt.bindBlob(17, DbUtils.serialize(links));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public Movie readEntity(Cursor cursor, int offset) {
        Movie entity = new Movie( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localCreatedTimeMillis
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // rated
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // runtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // year
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // fromFeed
            cursor.isNull(offset + 7) ? null : (List<String>) DbUtils.deserialize(cursor.getBlob(offset + 7), ArrayList.class), // genres
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // totalViews
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // synopsis
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // criticsConsensus
            cursor.isNull(offset + 12) ? null : (Movie.Ratings) DbUtils.deserialize(cursor.getBlob(offset + 12), Movie.Ratings.class), // ratings
            cursor.isNull(offset + 13) ? null : (List<Movie.Cast>) DbUtils.deserialize(cursor.getBlob(offset + 13), ArrayList.class), // cast
            cursor.isNull(offset + 14) ? null : (Movie.Posters) DbUtils.deserialize(cursor.getBlob(offset + 14), Movie.Posters.class), // posters
            cursor.isNull(offset + 15) ? null : (List<Movie.Director>) DbUtils.deserialize(cursor.getBlob(offset + 15), ArrayList.class), // directors
            cursor.isNull(offset + 16) ? null : (Movie.Links) DbUtils.deserialize(cursor.getBlob(offset + 16), Movie.Links.class) // links
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Movie entity, int offset) {
        entity.localCreatedTimeMillis = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.rated = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.runtime = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.title = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.year = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.fromFeed = cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0;
        entity.genres = cursor.isNull(offset + 7) ? null : (List<String>) DbUtils.deserialize(cursor.getBlob(offset + 7), ArrayList.class);
        entity.totalViews = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.description = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.synopsis = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.criticsConsensus = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.ratings = cursor.isNull(offset + 12) ? null : (Movie.Ratings) DbUtils.deserialize(cursor.getBlob(offset + 12), Movie.Ratings.class);
        entity.cast = cursor.isNull(offset + 13) ? null : (List<Movie.Cast>) DbUtils.deserialize(cursor.getBlob(offset + 13), ArrayList.class);
        entity.posters = cursor.isNull(offset + 14) ? null : (Movie.Posters) DbUtils.deserialize(cursor.getBlob(offset + 14), Movie.Posters.class);
        entity.directors = cursor.isNull(offset + 15) ? null : (List<Movie.Director>) DbUtils.deserialize(cursor.getBlob(offset + 15), ArrayList.class);
        entity.links = cursor.isNull(offset + 16) ? null : (Movie.Links) DbUtils.deserialize(cursor.getBlob(offset + 16), Movie.Links.class);
    }

    @Override
    protected String updateKeyAfterInsert(Movie entity, long rowId) {
        return entity.id;
    }

    @Override
    public String getKey(Movie entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
