/*
 * Maps Book objects to rows of the BOOK SQLite table through greenDAO's AbstractDao, which calls
 * these hooks when it inserts, loads or refreshes entities. bindValues fills a prepared statement
 * from the entity's fields, and the two readEntity methods rebuild or refill a Book from a cursor
 * row using the same column order. Unlike a table whose key comes first, the text key id sits in
 * the second column, after localCreatedTimeMillis, so every key read uses position 1. Booleans are
 * stored as 0 or 1, and the genres list is stored as one serialized TEXT value.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Book;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;
import de.greenrobot.dao.Property;

/**
 * The String key type matches the TEXT _id column that holds id.
 */
public class BookDao extends AbstractDao<Book, String> {

    public static final String TABLENAME = "BOOK";

    /**
     * Returning true tells AbstractDao that existing Book instances may be changed in place, which
     * the three-argument readEntity does.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public BookDao(DaoConfig config) {
        super(config);
    }

    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Shared by the table and both index statements, so a repeated call with ifNotExists true
        // fails on none of them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column n here is bound at position n+1, read at offset+n and has ordinal n in
        // Properties; for example, _id is column 1, bound at 2 and read at offset+1.
        db.execSQL("CREATE TABLE " + constraint + "'BOOK' (" + //
                "'LOCAL_CREATED_TIME_MILLIS' INTEGER," + // 0: localCreatedTimeMillis
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "'AUTHOR' TEXT," + // 2: author
                "'COVER' TEXT," + // 3: cover
                "'PUBLISHED' INTEGER," + // 4: published
                "'TITLE' TEXT," + // 5: title
                "'FROM_FEED' INTEGER," + // 6: fromFeed
                "'DESCRIPTION' TEXT," + // 7: description
                "'AUTHOR_ID' TEXT," + // 8: authorId
                "'TOTAL_READS' INTEGER," + // 9: totalReads
                "'GENRES' TEXT);"); // 10: genres
        // Two single-column indexes, one on LOCAL_CREATED_TIME_MILLIS and one on TITLE, let
        // filtering or sorting by either column avoid a full table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_BOOK_LOCAL_CREATED_TIME_MILLIS ON BOOK" +
                " (LOCAL_CREATED_TIME_MILLIS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_BOOK_TITLE ON BOOK" +
                " (TITLE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops both indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Book entity) {
        // The statement is reused between entities, so all slots are reset to NULL first; a null
        // field then stays NULL instead of inheriting the previous book's value.
        stmt.clearBindings();
        // Called before any field is read, so values it sets on the entity are the ones written.
        entity.onBeforeSave();
 
        Long localCreatedTimeMillis = entity.localCreatedTimeMillis;
        if (localCreatedTimeMillis != null) {
            // Position 1 is column 0, LOCAL_CREATED_TIME_MILLIS, because this table lists that
            // column before the key.
            stmt.bindLong(1, localCreatedTimeMillis);
        }
 
        String id = entity.id;
        if (id != null) {
            // The primary key goes to position 2, matching _id as the table's second column.
            stmt.bindString(2, id);
        }
 
        String author = entity.author;
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String cover = entity.cover;
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        Integer published = entity.published;
        if (published != null) {
            stmt.bindLong(5, published);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        Boolean fromFeed = entity.fromFeed;
        if (fromFeed != null) {
            // Stored as integer 1 for true and 0 for false; readEntity treats any nonzero value as
            // true.
            stmt.bindLong(7, fromFeed ? 1 : 0);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        String authorId = entity.authorId;
        if (authorId != null) {
            stmt.bindString(9, authorId);
        }
 
        Integer totalReads = entity.totalReads;
        if (totalReads != null) {
            stmt.bindLong(10, totalReads);
        }
 
        List<String> genres = entity.genres;
        if (genres != null) {
            // The list is flattened into one string for the TEXT column; readEntity reverses this
            // with deserializeStringList.
            stmt.bindString(11, DbUtils.serializeStringList(genres));
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 1 here, not column 0, so it is read at offset+1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Each column n is read at offset+n, where offset is where this table's columns start in
        // the cursor row; with offset 0, id comes from position 1 and genres from position 10.
        Book entity = new Book( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localCreatedTimeMillis
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // published
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // fromFeed
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // authorId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // totalReads
            cursor.isNull(offset + 10) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 10)) // genres
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above,
        // keeping the object's identity.
        entity.localCreatedTimeMillis = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.author = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.cover = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.published = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.title = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.fromFeed = cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0;
        entity.description = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.authorId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.totalReads = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.genres = cursor.isNull(offset + 10) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Book entity, long rowId) {
        // rowId is ignored because the key is the caller-supplied text id, not SQLite's integer
        // row id.
        return entity.id;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Book entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

/**
 * Properties of entity Book.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {
    /**
     * Arguments are ordinal, Java type, field name, primary-key flag and column name; ordinals
     * equal column positions, so Id is 1 and is the only property flagged as primary key.
     */
    public final static Property LocalCreatedTimeMillis = new Property(0, Long.class, "localCreatedTimeMillis", false, "LOCAL_CREATED_TIME_MILLIS");
    public final static Property Id = new Property(1, String.class, "id", true, "_id");
    public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
    public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
    public final static Property Published = new Property(4, Integer.class, "published", false, "PUBLISHED");
    public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
    public final static Property FromFeed = new Property(6, Boolean.class, "fromFeed", false, "FROM_FEED");
    public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
    public final static Property AuthorId = new Property(8, String.class, "authorId", false, "AUTHOR_ID");
    public final static Property TotalReads = new Property(9, Integer.class, "totalReads", false, "TOTAL_READS");
    /**
     * Declared with List.class because the field is a list, although its column holds the
     * serialized string.
     */
    public final static Property Genres = new Property(10, List.class, "genres", false, "GENRES");
};
}
