/*
 * Defines the schema at version 120 as twenty-four entity tables and opens sessions on it. The
 * static createAllTables and dropAllTables walk the same DAO list to issue each table's DDL.
 * OpenHelper gives the version to SQLiteOpenHelper and builds the schema on a fresh file, while
 * DevOpenHelper answers a version change by dropping and recreating everything. An instance
 * registers a config for each DAO class and passes those configs to every DaoSession it creates,
 * so the DAO lists here and in DaoSession must match.
 */
package com.path.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 120): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it, for example from 119
     * to 120, makes Android call onUpgrade(db, 119, 120) on an existing file the next time it is
     * opened.
     */
    public static final int SCHEMA_VERSION = 120;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created one by one in this order. With ifNotExists false, a table already
        // present makes its statement fail, so a new entity must be added both here and in
        // dropAllTables.
        BookDao.createTable(db, ifNotExists);
        ItunesMusicDao.createTable(db, ifNotExists);
        MovieDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        FriendListDao.createTable(db, ifNotExists);
        FoursquarePlaceDao.createTable(db, ifNotExists);
        ActivityDao.createTable(db, ifNotExists);
        ArtistDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        SearchTermDao.createTable(db, ifNotExists);
        SearchResultDao.createTable(db, ifNotExists);
        ObjectCacheDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MessageUpdateDao.createTable(db, ifNotExists);
        StickerDao.createTable(db, ifNotExists);
        StickerPackDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        PurchaseDao.createTable(db, ifNotExists);
        CoverDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        MomentDao.createTable(db, ifNotExists);
        FeedDao.createTable(db, ifNotExists);
        FeedMomentDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Called with true from DevOpenHelper so that a table missing from an older file does not
        // abort the loop.
        BookDao.dropTable(db, ifExists);
        ItunesMusicDao.dropTable(db, ifExists);
        MovieDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        FriendListDao.dropTable(db, ifExists);
        FoursquarePlaceDao.dropTable(db, ifExists);
        ActivityDao.dropTable(db, ifExists);
        ArtistDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        SearchTermDao.dropTable(db, ifExists);
        SearchResultDao.dropTable(db, ifExists);
        ObjectCacheDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MessageUpdateDao.dropTable(db, ifExists);
        StickerDao.dropTable(db, ifExists);
        StickerPackDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        PurchaseDao.dropTable(db, ifExists);
        CoverDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        MomentDao.dropTable(db, ifExists);
        FeedDao.dropTable(db, ifExists);
        FeedMomentDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade unimplemented, so each concrete helper must decide how a stored version
     * below SCHEMA_VERSION is migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False because onCreate runs only when the file has no stored version.
            // SQLiteOpenHelper wraps this callback in a transaction, so a failing CREATE rolls
            // back all tables.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first is needed because onCreate passes false and would throw on any table
            // left over; all stored rows are discarded whatever the two versions are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    /**
     * Registers a DaoConfig for each DAO class into the inherited daoConfigMap, keyed by that
     * class. DaoSession looks configs up by the same keys, so for a DAO left off this list get
     * returns null and the clone there throws.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookDao.class);
        registerDaoClass(ItunesMusicDao.class);
        registerDaoClass(MovieDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(FriendListDao.class);
        registerDaoClass(FoursquarePlaceDao.class);
        registerDaoClass(ActivityDao.class);
        registerDaoClass(ArtistDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(SearchTermDao.class);
        registerDaoClass(SearchResultDao.class);
        registerDaoClass(ObjectCacheDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageUpdateDao.class);
        registerDaoClass(StickerDao.class);
        registerDaoClass(StickerPackDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(PurchaseDao.class);
        registerDaoClass(CoverDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(MomentDao.class);
        registerDaoClass(FeedDao.class);
        registerDaoClass(FeedMomentDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope means that within one session, a row loaded twice by the same key yields
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Each call builds a fresh session with its own caches over the same database and shared
        // configs; IdentityScopeType.None turns the per-session object cache off.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
