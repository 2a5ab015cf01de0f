/*
 * Sets up and manages a greenDAO-style SQLite schema of 31 DAO classes: it creates or drops every
 * table, opens the database with a helper, and builds sessions. The two static methods call each
 * DAO's createTable or dropTable in the same fixed order. OpenHelper creates the full schema when
 * Android's SQLiteOpenHelper finds no database, then runs an optional callback. DevOpenHelper
 * handles any version increase by dropping every table and rebuilding. Once a database is open,
 * the constructor registers each DAO class so that newSession can hand the collected configs to a
 * DaoSession.
 */
package com.path.dao.mastersession;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.path.dao.ActivityDao;
import com.path.dao.AdCardDao;
import com.path.dao.AmbientPresenceDao;
import com.path.dao.ApplicationDao;
import com.path.dao.ArtistDao;
import com.path.dao.BookDao;
import com.path.dao.BookmarkDao;
import com.path.dao.CityDao;
import com.path.dao.CommentDao;
import com.path.dao.ConversationDao;
import com.path.dao.CoverDao;
import com.path.dao.CoverstoryDao;
import com.path.dao.FeedDao;
import com.path.dao.FeedMomentDao;
import com.path.dao.FoursquarePlaceDao;
import com.path.dao.FriendListDao;
import com.path.dao.ItunesMusicDao;
import com.path.dao.MessageDao;
import com.path.dao.MessageUpdateDao;
import com.path.dao.MomentDao;
import com.path.dao.MovieDao;
import com.path.dao.ObjectCacheDao;
import com.path.dao.ProductDao;
import com.path.dao.PurchaseDao;
import com.path.dao.SearchResultDao;
import com.path.dao.SearchTermDao;
import com.path.dao.StickerDao;
import com.path.dao.StickerPackDao;
import com.path.dao.TvDao;
import com.path.dao.UserConversationDao;
import com.path.dao.UserDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 232): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version, so raising it makes Android call
     * onUpgrade on devices that still store an older number.
     */
    public static final int SCHEMA_VERSION = 232;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false a plain CREATE is issued, so a table that already exists makes
        // the call fail; passing true lets this be run against a partly built database.
        ApplicationDao.createTable(db, ifNotExists);
        BookDao.createTable(db, ifNotExists);
        ItunesMusicDao.createTable(db, ifNotExists);
        MovieDao.createTable(db, ifNotExists);
        TvDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        FriendListDao.createTable(db, ifNotExists);
        FoursquarePlaceDao.createTable(db, ifNotExists);
        ActivityDao.createTable(db, ifNotExists);
        ArtistDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        SearchTermDao.createTable(db, ifNotExists);
        SearchResultDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        ObjectCacheDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MessageUpdateDao.createTable(db, ifNotExists);
        UserConversationDao.createTable(db, ifNotExists);
        AmbientPresenceDao.createTable(db, ifNotExists);
        StickerDao.createTable(db, ifNotExists);
        StickerPackDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        PurchaseDao.createTable(db, ifNotExists);
        CoverDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        MomentDao.createTable(db, ifNotExists);
        CoverstoryDao.createTable(db, ifNotExists);
        FeedDao.createTable(db, ifNotExists);
        FeedMomentDao.createTable(db, ifNotExists);
        AdCardDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a table that is already gone is skipped instead of raising an error,
        // which lets a partly created schema still be wiped.
        ApplicationDao.dropTable(db, ifExists);
        BookDao.dropTable(db, ifExists);
        ItunesMusicDao.dropTable(db, ifExists);
        MovieDao.dropTable(db, ifExists);
        TvDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        FriendListDao.dropTable(db, ifExists);
        FoursquarePlaceDao.dropTable(db, ifExists);
        ActivityDao.dropTable(db, ifExists);
        ArtistDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        SearchTermDao.dropTable(db, ifExists);
        SearchResultDao.dropTable(db, ifExists);
        BookmarkDao.dropTable(db, ifExists);
        ObjectCacheDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MessageUpdateDao.dropTable(db, ifExists);
        UserConversationDao.dropTable(db, ifExists);
        AmbientPresenceDao.dropTable(db, ifExists);
        StickerDao.dropTable(db, ifExists);
        StickerPackDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        PurchaseDao.dropTable(db, ifExists);
        CoverDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        MomentDao.dropTable(db, ifExists);
        CoverstoryDao.dropTable(db, ifExists);
        FeedDao.dropTable(db, ifExists);
        FeedMomentDao.dropTable(db, ifExists);
        AdCardDao.dropTable(db, ifExists);
    }
    
    /**
     * This class supplies no onUpgrade, so a concrete subclass must decide how to move stored data
     * to SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
    	/**
    	 * May be null; when set, it runs once per onCreate call, right after the tables exist.
    	 */
    	private Runnable onPostTableCreateRunnable;
        public OpenHelper(Context context, String name, CursorFactory factory, Runnable onPostTableCreateRunnable) {
            super(context, name, factory, SCHEMA_VERSION);
            this.onPostTableCreateRunnable = onPostTableCreateRunnable;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate only runs for a database with no stored version, so plain CREATE statements
            // cannot collide with existing tables here.
            createAllTables(db, false);
            // Runs inside the transaction that SQLiteOpenHelper opens around onCreate, so writes
            // made by the callback commit or roll back together with the new tables.
            if(onPostTableCreateRunnable != null)
            	onPostTableCreateRunnable.run();
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory, Runnable onPostTableCreateRunnable) {
            super(context, name, factory, onPostTableCreateRunnable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade loses all stored rows; for example, a device on version 231 opened
            // with 232 ends up with empty tables.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping comes first so that the non-IF-NOT-EXISTS creates in onCreate find no
            // existing tables.
            dropAllTables(db, true);
            // Reuses onCreate, so the post-create callback also runs again after each upgrade.
            onCreate(db);
        }
    }

    /**
     * Expects a database that already holds the schema, such as one returned by an OpenHelper; no
     * tables are created here.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DAO config to daoConfigMap, which newSession passes on, so a
        // DAO left out here is not available from sessions.
        registerDaoClass(ApplicationDao.class);
        registerDaoClass(BookDao.class);
        registerDaoClass(ItunesMusicDao.class);
        registerDaoClass(MovieDao.class);
        registerDaoClass(TvDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(FriendListDao.class);
        registerDaoClass(FoursquarePlaceDao.class);
        registerDaoClass(ActivityDao.class);
        registerDaoClass(ArtistDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(SearchTermDao.class);
        registerDaoClass(SearchResultDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(ObjectCacheDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageUpdateDao.class);
        registerDaoClass(UserConversationDao.class);
        registerDaoClass(AmbientPresenceDao.class);
        registerDaoClass(StickerDao.class);
        registerDaoClass(StickerPackDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(PurchaseDao.class);
        registerDaoClass(CoverDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(MomentDao.class);
        registerDaoClass(CoverstoryDao.class);
        registerDaoClass(FeedDao.class);
        registerDaoClass(FeedMomentDao.class);
        registerDaoClass(AdCardDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // A Session identity scope caches loaded entities per session, so loading the same key
        // twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose another identity scope, such as None to skip the per-session entity
        // cache; each call builds a new session over the same database and configs.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
