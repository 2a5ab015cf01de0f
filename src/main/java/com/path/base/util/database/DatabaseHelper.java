/*
 * Owns the app's single greenDAO session. Construction installs the DbUtils listeners, opens the
 * locale-named database, deletes older path_*.db files, and wipes all data if an earlier error set
 * the nuke_db flag. Callers reach the session through getInstance and getDaoSession, and wrap
 * multi-step writes in runInTransaction so the DaoCache lock is held for the whole transaction.
 * runGarbageCollectionIfDue runs purgeStaleData at most once a day. The purge trims feeds to their
 * newest 200 moments, removes rows that are no longer referenced, caps several tables at 100 rows,
 * and deletes expired, cancelled or old synced records.
 */
package com.path.base.util.database;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.events.application.DatabaseClearedEvent;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ModelUtils;
import com.path.base.util.TimeUtil;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.dao.ActivityDao;
import com.path.dao.AmbientPresenceDao;
import com.path.dao.ArtistDao;
import com.path.dao.BookDao;
import com.path.dao.CityDao;
import com.path.dao.CommentDao;
import com.path.dao.ConversationDao;
import com.path.dao.CoverDao;
import com.path.dao.FeedDao;
import com.path.dao.FeedMomentDao;
import com.path.dao.FoursquarePlaceDao;
import com.path.dao.ItunesMusicDao;
import com.path.dao.MessageDao;
import com.path.dao.MomentDao;
import com.path.dao.MovieDao;
import com.path.dao.TvDao;
import com.path.dao.UserDao;
import com.path.dao.mastersession.DaoMaster;
import com.path.dao.mastersession.DaoSession;
import com.path.model.DaoCache;
import com.path.model.ModelDatabaseHelper;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.FeedMoment;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.controllers.message.MessageController;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import com.path.dao.DbUtils;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang3.StringUtils;

public class DatabaseHelper {
    /**
     * Despite the Millis name, this holds 100 ms expressed in nanoseconds. QueryLogListener
     * compares it with execution times that are in nanoseconds, which SlowQueryTask later converts
     * with nanosToMillis.
     */
    static final long slowQueryThresholdMillis = TimeUtil.millisToNanos(100L);
    private static final String dbFileName;

    static {
        // The default locale is part of the file name, so a locale change opens a different file,
        // and the previous one then counts as an older file to delete. A blank locale string falls
        // back to en_US.
        final String localeString = Locale.getDefault().toString();
        dbFileName = "path_8.0.0_851_" +
                (StringUtils.isBlank(localeString) ? "en_US" : localeString) + ".db";
    }

    /**
     * Assigned once in the constructor. wipeAllData empties it but never replaces it.
     */
    private DaoSession daoSession;

    /**
     * Package-private and created only through DatabaseHelperHolder, whose class initialization
     * makes creation lazy and runs it once.
     */
    DatabaseHelper() {
        setVerboseLogging(BuildPrefs.isLoggingEnabled());

        if (BuildPrefs.isPerfLoggingEnabled()) {
            DbUtils.setQueryListener(new QueryLogListener(this));
        }
        DbUtils.setExceptionListener(new DatabaseErrorListener(this));
        DbUtils.setLazyListProvider(new LazyListFactory(this));

        // The callback posts the same sticky DatabaseClearedEvent as wipeAllData.
        ModelDatabaseHelper helper = new ModelDatabaseHelper(App.getInstance(), getDbFileName(), null, () -> {
            postDatabaseCleared();
        });
        SQLiteDatabase db = helper.getWritableDatabase();

        // Runs after the current file is open, and the filter excludes that file by name, so only
        // other path_*.db files are removed.
        cleanOlderDbFiles();
        DaoMaster daoMaster = new DaoMaster(db);

        daoSession = daoMaster.newSession();

        // The nuke_db flag is checked only here, so a flagged database is wiped the next time the
        // helper is created. The session must exist first because wipeAllData uses it.
        if (getPreferences().getBoolean("nuke_db", false)) {
            wipeAllData();
        }
    }

    /**
     * A sticky post lets subscribers that register later still receive the last event.
     */
    private static void postDatabaseCleared() {
        EventBus.getDefault().postSticky(new DatabaseClearedEvent());
    }

    public static DatabaseHelper getInstance() {
        return DatabaseHelperHolder.INSTANCE;
    }

    /**
     * Switches greenDAO's SQL and parameter logging on or off for the whole process. Every call
     * also clears any DbUtils perf listener.
     */
    public static void setVerboseLogging(boolean verboseDatabaseLogging) {
        QueryBuilder.LOG_SQL = verboseDatabaseLogging;
        QueryBuilder.LOG_VALUES = verboseDatabaseLogging;
        DbUtils.setPerfListener(null);
    }

    /**
     * Failures are only logged. A file that cannot be deleted is skipped, and any other error,
     * including a null result from listFiles failing in the loop, ends the cleanup in the outer
     * catch.
     */
    private void cleanOlderDbFiles() {
        try {
            Logger.debug("cleaning older db files");
            File dbFile = App.getInstance().getDatabasePath(getDbFileName());
            File dir = dbFile.getParentFile();

            File[] files = dir
                    .listFiles((FileFilter) FileFilterUtils.and(
                            FileFilterUtils.notFileFilter(new NameFileFilter(dbFile.getName())),
                            new PrefixFileFilter("path_"),
                            new SuffixFileFilter(".db")));
            for (File f : files) {
                try {
                    Logger.debug("deleting file %s", f.getName());
                    App.getInstance().deleteDatabase(f.getAbsolutePath());
                } catch (Throwable error) {
                    Logger.info(error, "error while trying to delete %s", f.getAbsolutePath());
                }
            }
        } catch (Throwable error) {
            Logger.info(error, "error while cleaning older dbs...");
        }
    }

    /**
     * The order matters. Rows are deleted first, then the session's identity scopes are cleared so
     * no cached entities survive, and only then is the flag reset and committed so the wipe does
     * not repeat.
     */
    public void wipeAllData() {
        Logger.log("DB WIPE OUT");
        daoSession.deleteAllData();
        daoSession.clear();
        getPreferences().edit().putBoolean("nuke_db", false).commit();

        EventBus.getDefault().postSticky(new DatabaseClearedEvent());
    }

    private String getDbFileName() {
        return dbFileName;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The unlock sits in finally, so an exception from the runnable still releases DaoCache.
     */
    public void runInTransaction(Runnable runnable) {
        DaoCache.lock();
        try {
            daoSession.runInTx(runnable);
        } finally {
            DaoCache.unlock();
        }
    }

    /**
     * The db_helper preferences hold the nuke_db flag, separate from the default preferences that
     * hold the garbage-collection timestamp.
     */
    final SharedPreferences getPreferences() {
        return PreferencesManager.getInstance(App.getInstance()).getPreferences("db_helper");
    }

    /**
     * A missing timestamp reads as 0, so the first call always purges. The timestamp is stored
     * before purging, so a purge that throws is not retried for a day, and errors are reported but
     * never rethrown.
     */
    public void runGarbageCollectionIfDue() {
        try {
            long now = System.currentTimeMillis();

            SharedPreferences pref = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
            final long millsSinceLastGarbageCollection = now - pref.getLong("LAST_GARBAGE_COLLECTION_MILLS", 0L);

            // Example: last run at 1,000 and now 86,401,000 gives a difference of exactly
            // 86,400,000, so the purge is skipped; one millisecond later it runs.
            if (millsSinceLastGarbageCollection <= (24 * 3600L * 1000L)) return;

            pref.edit().putLong("LAST_GARBAGE_COLLECTION_MILLS", now).commit();
            purgeStaleData();
        } catch (Throwable error) {
            ErrorReporting.report(error);
        }
    }

    private void purgeStaleData() {
        final int numberOfTimelineMomentsToKeepPerFeed = 200;
        final FeedDao feedDao = daoSession.getFeedDao();
        final FeedMomentDao feedMomentDao = daoSession.getFeedMomentDao();
        final MomentDao momentDao = daoSession.getMomentDao();
        final UserDao userDao = daoSession.getUserDao();

        // Deletes every feed except the mixed feed and the current user's feed. Their moments are
        // removed by the first deleteOrphans call below, and cached entity objects stay attached
        // to the session.
        feedDao
                .queryBuilder()
                .where(FeedDao.Properties.Id.notEq("mixed_feed"),
                        FeedDao.Properties.Id.notEq(Feed.createFeedIdForUser(UserSession.getInstance().getUserId())))
                .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

        // Users are only counted here: above 100,000 an analytics event is sent, but no users are
        // deleted.
        final long userCount = userDao.count();
        if (userCount > 100000L) {
            AnalyticsReporter.getInstance()
                    .track(AnalyticsReporter.Event.UserCacheCount,
                            "count", 0L, "from", "android");
        }

        final QueryBuilder feedQueryBuilder = feedDao.queryBuilder();

        // Only feeds holding more than 200 moments are returned, counted by a correlated subquery.
        // greenDAO names the query's own table T.
        feedQueryBuilder
                .where(new WhereCondition.StringCondition("(select COUNT(*) from FEED_MOMENT FM where FM." + FeedMomentDao.Properties.FeedLocalId.columnName +
                        " = T." + FeedDao.Properties.LocalId.columnName + ") > " + numberOfTimelineMomentsToKeepPerFeed));

        // Feeds are read one at a time from a cursor. The finally closes the list even if a query
        // inside the loop throws.
        final LazyList<Feed> iterator = feedQueryBuilder.listLazyUncached();
        try {
            for (Feed feed : iterator) {
                // The mixed feed is ordered by server creation time and other feeds by local
                // creation time. The same property then selects the threshold field and the delete
                // condition.
                final Property orderBy = feed.isMixedFeed() ?
                        FeedMomentDao.Properties.MomentCreatedOnServerDateMillis : FeedMomentDao.Properties.MomentCreateDateMillis;

                // LIMIT 200, 1 skips the 200 newest moments and returns the 201st, which is the
                // newest one to delete. Example: with 250 moments, that row and the 49 older ones
                // go, leaving 200; kept rows sharing its timestamp go too.
                final List<FeedMoment> feedMoments =
                        feedMomentDao.queryRaw(" WHERE T.FEED_LOCAL_ID = " + feed.localId +
                                " ORDER BY " + orderBy.columnName +  " DESC LIMIT " + numberOfTimelineMomentsToKeepPerFeed + ", 1");
                // An empty result returns from the whole purge, not just this feed, and the later
                // steps are skipped; the finally still closes the list.
                if (feedMoments.size() < 1) {
                    return;
                }
                FeedMoment feedMoment = feedMoments.get(0);

                final long thresholdDateMillis = orderBy == FeedMomentDao.Properties.MomentCreateDateMillis ?
                        feedMoment.momentCreateDateMillis : feedMoment.momentCreatedOnServerDateMillis;


                feedMomentDao
                        .queryBuilder()
                        .where(FeedMomentDao.Properties.FeedLocalId.eq(feed.localId))
                        .where(orderBy.le(thresholdDateMillis))
                        .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
            }
        } finally {
            iterator.close();
        }

        // Removes feed moments whose feed no longer exists, including those of the feeds deleted
        // above.
        deleteOrphans(
                feedMomentDao, FeedMomentDao.Properties.FeedLocalId,
                feedDao, FeedDao.Properties.LocalId);

        final String deletedLocallyP = MomentDao.Properties.DeletedLocally.columnName;
        final String customIdP = MomentDao.Properties.CustomId.columnName;

        // Deletes moments that no feed moment references. A moment is kept if DeletedLocally is 1
        // or if its Id equals its CustomId; NULL values in either column do not protect it.
        deleteOrphans(
                momentDao, MomentDao.Properties.Id,
                feedMomentDao, FeedMomentDao.Properties.MomentId,
                new WhereCondition.StringCondition("( " + deletedLocallyP + " IS NULL OR " + deletedLocallyP + " <> 1  )"),
                new WhereCondition.StringCondition("( " + customIdP + " IS NULL OR " + MomentDao.Properties.Id.columnName + " != " + customIdP + " )"));

        final String commentCreatedLocall = CommentDao.Properties.CreatedLocally.columnName;
        // Comments whose moment is gone are deleted unless CreatedLocally is set to something
        // other than 0.
        deleteOrphans(
                daoSession.getCommentDao(), CommentDao.Properties.MomentId,
                momentDao, MomentDao.Properties.Id,
                new WhereCondition.StringCondition("(" + commentCreatedLocall + " IS NULL OR " + commentCreatedLocall + " = 0)"));

        // Music, book, movie, tv and place rows survive only while some moment references them
        // through the matching id column.
        deleteOrphans(daoSession.getItunesMusicDao(), ItunesMusicDao.Properties.TrackId,
                momentDao, MomentDao.Properties.MusicId);
        deleteOrphans(daoSession.getBookDao(), BookDao.Properties.Id,
                momentDao, MomentDao.Properties.BookId);
        deleteOrphans(daoSession.getMovieDao(), MovieDao.Properties.Id,
                momentDao, MomentDao.Properties.MovieId);
        deleteOrphans(daoSession.getTvDao(), TvDao.Properties.Id,
                momentDao, MomentDao.Properties.TvId);

        deleteOrphans(daoSession.getFoursquarePlaceDao(), FoursquarePlaceDao.Properties.Id,
                momentDao, MomentDao.Properties.PlaceId);

        // Keeps the 100 activities that sort last. Ascending by ForMe then CreatedAt means rows
        // with ForMe false, and older ones among those, are deleted first.
        trimToLimit(daoSession.getActivityDao(), ActivityDao.Properties.ForMe, ActivityDao.Properties.CreatedAt);

        trimToLimit(daoSession.getArtistDao(), ArtistDao.Properties.LocalCreatedNanotime);
        trimToLimit(daoSession.getCityDao(), CityDao.Properties.LocalCreatedNanotime);
        trimToLimit(daoSession.getCoverDao(), CoverDao.Properties.LocalCreatedNanotime);

        // With no filters, deleteMatching empties both search tables completely.
        deleteMatching(daoSession.getSearchResultDao());
        deleteMatching(daoSession.getSearchTermDao());

        // The expiry is compared with System.nanoTime converted to milliseconds, which is a
        // monotonic clock and not wall time. ExpiresAtLocalTime has to be written from the same
        // clock for this comparison to hold.
        deleteMatching(daoSession.getAmbientPresenceDao(), AmbientPresenceDao.Properties.ExpiresAtLocalTime.lt(TimeUtil.nanosToMillis(System.nanoTime())));
        // RecordStatus is stored as its ordinal, so reordering that enum would change which rows
        // match here and in the message query.
        deleteMatching(daoSession.getConversationDao(), ConversationDao.Properties.RecordStatus.eq(RecordStatus.CANCELLED.ordinal()));

        final MessageController controller = MessageController.getInstance();
        daoSession.getMessageDao();

        try {
            // A value of -1 means no limit is known, so no messages are purged. Errors in this
            // block are only logged and do not reach runGarbageCollectionIfDue's reporter.
            final long maxMessageTimeLimitMs = controller.getMaxMessageTimeLimitMs();
            if (maxMessageTimeLimitMs == -1) {
                Logger.debug("%s We don't have a valid value to purge messages, nothing to do :(", "[Garbage collection]");
            } else {
                // Example: a limit of 604,800,000 ms deletes synced messages at least 7 days old,
                // but only in conversations whose _allParticipantsUsers column is 1.
                final long cutOffMs = System.currentTimeMillis() - maxMessageTimeLimitMs;

                final String rawQuery = "DELETE FROM MESSAGE WHERE _id in (" +
                        "SELECT M._id " +
                        "FROM MESSAGE M " +
                        "WHERE " + MessageDao.Properties.RecordStatus.columnName + " = " + RecordStatus.SYNC.ordinal() + " " +
                        "AND " + MessageDao.Properties.Timestamp.columnName + " <= " + cutOffMs + " " +
                        "AND " + MessageDao.Properties.ConvId.columnName + " IN (" +
                        "SELECT C." + ConversationDao.Properties.Id.columnName + " " +
                        "FROM CONVERSATION C " +
                        "  WHERE " + ConversationDao.Properties._allParticipantsUsers.columnName + " = 1)" +
                        ")";

                daoSession.getDatabase()
                        .execSQL(rawQuery);

                Logger.info("query %s", rawQuery);
            }
        } catch (Exception e) {
            Logger.info(e);
        }
    }

    /**
     * Deletes rows of aDao whose aForeignKey has no matching bPrimaryKey row in bDao. The NOT
     * EXISTS condition comes from ModelUtils, and any filters are ANDed with it.
     */
    private void deleteOrphans(AbstractDao aDao, Property aForeignKey, AbstractDao bDao, Property bPrimaryKey, WhereCondition... filters) {
        aDao
                .queryBuilder()
                .where(ModelUtils.buildNotExistsCondition(aDao, aForeignKey, bDao, bPrimaryKey), filters)
                .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Rows sorted first are the ones deleted, and the cast assumes the surplus fits in an int.
     * greenDAO's delete query takes no order or limit, so the surplus rows are loaded and deleted.
     */
    private void trimToLimit(AbstractDao dao, Property... orderByProperties) {
        // Example: 130 rows gives a surplus of 30. The 30 rows first in ascending order are loaded
        // and deleted in one transaction, leaving 100; at 100 rows or fewer nothing happens.
        final long currentCount = dao.count();
        if (currentCount > 100) {
            dao.deleteInTx(dao
                    .queryBuilder()
                    .orderAsc(orderByProperties)
                    .limit((int) (currentCount - 100))
                    .list());
        }
    }

    /**
     * Each filter is added by its own where call, and greenDAO ANDs them together. With no
     * filters, every row of the table is deleted.
     */
    private void deleteMatching(AbstractDao dao, WhereCondition... filters) {
        final QueryBuilder builder = dao.queryBuilder();
        for (WhereCondition filter : filters) {
            builder.where(filter);
        }

        builder
                .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
    }
}
