/*
 * Opens the app's greenDAO SQLite database and exposes its DaoSession to the rest of the app. The
 * constructor must run its steps in order: it installs greenDAO listeners, opens the database
 * file, and deletes stale database files. It then builds the session, and finally wipes all data
 * if a wipe was flagged earlier. Serialization or deserialization errors do not clear data at
 * once; they set a flag in shared preferences, and the next construction of this class acts on it.
 * Clearing clears the session cache and posts a sticky DatabaseClearedEvent.
 */
package com.path.base.util.db;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.PathPreferenceManager;
import com.path.base.events.application.DatabaseClearedEvent;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.TimeUtil;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.performance.AbstractPerfOperation;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Ln;
import com.path.common.util.VersionUtil;
import com.path.common.util.bugs.ErrorReporting;
import com.path.dao.mastersession.DaoMaster;
import com.path.dao.mastersession.DaoSession;
import com.path.model.DaoDataStore;

import de.greenrobot.dao.AbstractDao;
import com.path.dao.DbUtils;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Subclasses only provide the open helper; the one instance comes from the App injector through
 * getInstance.
 */
@Singleton
public abstract class DbHelper {

    /**
     * This is 100 ms in nanoseconds; query times are compared with it as nanoseconds and converted
     * to milliseconds only in the report.
     */
    static final long SLOW_QUERY_THRESHOLD = TimeUtil.millisToNanos(100l);
    static final AtomicLong deserializationTime = new AtomicLong(0);

    /**
     * The name has the form path_<versionName>_<versionCode>_<locale>.db, so a new app version or
     * a changed locale opens a fresh, empty file.
     */
    private static final String databaseFileName;

    static {
        String localeName = Locale.getDefault().toString();
        if (StringUtils.isBlank(localeName)) localeName = "en_US";

        VersionUtil.Info versionInfo = VersionUtil.getInfo(App.getContext());
        databaseFileName = new StringBuilder()
                .append("path_")
                .append(versionInfo.versionName)
                .append("_")
                .append(versionInfo.versionCode)
                .append("_")
                .append(localeName)
                .append(".db")
                .toString();
    }

    @Inject
    protected DbHelper() {
        configureDaoLogging(BuildPrefs.isLoggingEnabled());

        if (PerfAnalyzer.isEnabled()) {
            DbUtils.setQueryListener(queryListener);
        }

        DbUtils.setExceptionListener(exceptionListener);
        // Every lazy list that greenDAO builds through DbUtils becomes a MainThreadSafeLazyList,
        // so a close on the main thread is moved to a background thread.
        DbUtils.setLazyListProvider(new DbUtils.LazyListProvider() {
            @Override
            public <E> LazyList<E> createLazyList(AbstractDao<E, ?> dao, Cursor cursor, boolean cached) {
                return new MainThreadSafeLazyList<E>(dao, cursor, cached);
            }
        });

        openHelper = createOpenHelper();
        db = openHelper.getWritableDatabase();
        // Cleanup runs after opening, so the current file already exists, and its exact name is
        // excluded from deletion.
        cleanOlderDbFiles(db);

        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // eventBus must be set before the wipe check below, because clearDatabase posts on it.
        eventBus = App.get(EventBus.class);

        if (shouldNukeDatabase()) {
            clearDatabase();
        }
    }

    /**
     * Turns logging of SQL and bound values on or off together, and clears the perf listener
     * whatever the flag is.
     */
    public static void configureDaoLogging(boolean enabled) {
        QueryBuilder.LOG_SQL = enabled;
        QueryBuilder.LOG_VALUES = enabled;
        DbUtils.setPerfListener(null);
    }

    /**
     * Deletes files named path_*.db beside the current file, except the current one. For example,
     * after a locale change a leftover file ending _fr_FR.db matches the prefix and suffix and is
     * deleted.
     */
    private void cleanOlderDbFiles(SQLiteDatabase currentlyOpenedDb) {
        try {

            Ln.d("cleaning older db files");
            File currentDbFile = App.getContext().getDatabasePath(getDatabaseFileName());
            IOFileFilter dbFileFilter = FileFilterUtils.and(
                    FileFilterUtils.notFileFilter(new NameFileFilter(currentDbFile.getName())),
                    new PrefixFileFilter("path_"),
                    new SuffixFileFilter(".db")
            );

            // If listFiles returns null, Arrays.asList throws here and the outer catch only logs,
            // so no file is deleted.
            Iterator<File> iterator = Arrays.asList(currentDbFile.getParentFile().listFiles((FileFilter) dbFileFilter)).iterator();
            while (iterator.hasNext()) {
                File file = iterator.next();
                // Each deletion has its own catch, so one failing file does not stop the rest.
                try {
                    Ln.d("deleting file %s", file.getName());
                    App.getContext().deleteDatabase(file.getAbsolutePath());
                } catch (Throwable t) {
                    Ln.e(t, "error while trying to delete %s", file.getAbsolutePath());
                }
            }
        } catch (Throwable t) {
            Ln.e(t, "error while cleaning older dbs...");
        }
    }

    public static DbHelper getInstance() {
        return App.get(DbHelper.class);
    }

    public void clearForLogin() {
        Ln.d("DbHelper truncating all daos prior to user login");
        clearDatabase();
    }

    public void clearAllData() {
        clearDatabase();
    }

    /**
     * Rows are deleted before the session cache is cleared, so no cached entity outlives its row.
     */
    private void clearDatabase() {
        daoSession.deleteAllData();
        daoSession.clear();
        // The flag is reset here, so a wipe requested by the flag happens only once.
        clearNukeFlag();
        // The event is sticky, so subscribers that register after the wipe still receive it.
        eventBus.postSticky(new DatabaseClearedEvent());
    }

    protected String getDatabaseFileName() {
        // In debug mode the database lives under the external files directory; if that directory
        // is unavailable and null is returned, the plain name is used.
        return isDebugMode() ? getExternalDatabasePath() : databaseFileName;
    }

    private boolean isDebugMode() {
        return Environment.isDebug();
    }

    private String getExternalDatabasePath() {
        File externalCacheDir = App.getContext().getExternalFilesDir(null);
        return externalCacheDir != null ? new File(externalCacheDir, databaseFileName).getAbsolutePath() : databaseFileName;
    }

    private SQLiteDatabase db;
    private DaoMaster.DevOpenHelper openHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    EventBus eventBus;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public abstract DaoMaster.DevOpenHelper createOpenHelper();

    /**
     * The key of the wipe flag inside the "db_helper" preferences.
     */
    private final String nukeDbName = "nuke_db";

    public void runInTx(final Runnable runnable) {
        // The store lock is taken before the transaction and released in finally, so an exception
        // thrown by the runnable still unlocks it.
        DaoDataStore.lockStore();
        try {
            daoSession.runInTx(runnable);
        } finally {
            DaoDataStore.unlockStore();
        }
    }

    // the flag makes the next DbHelper instance wipe all data
    final void markDatabaseForNuke() {
        // commit() writes synchronously, so the flag is on disk before this returns.
        getPreferences().edit().putBoolean(nukeDbName, true).commit();
    }

    private boolean shouldNukeDatabase() {
        return getPreferences().getBoolean(nukeDbName, false);
    }

    private SharedPreferences getPreferences() {
        return PathPreferenceManager.getInstance(App.getContext()).getPreferences("db_helper");
    }

    private void clearNukeFlag() {
        getPreferences().edit().putBoolean(nukeDbName, false).commit();
    }

    private DbUtils.QueryListener queryListener = new DbUtils.QueryListener() {
        @Override
        public void onList(Query query, long listQueryTimeMs, long totalTimeMs) {
            Ln.d("listQuery time: %,d, totalTime: %,d, sql: %s", listQueryTimeMs, totalTimeMs, DbUtils.getSql(query));
            // Both listener times are nanoseconds despite their names, matching the nanosecond
            // threshold.
            if (listQueryTimeMs > SLOW_QUERY_THRESHOLD) {
                reportSlowQuery("slow_list_query", query, listQueryTimeMs, totalTimeMs);
            }
        }

        @Override
        public void onListLazy(Query query, long listLazyQueryTimeMs) {
            Ln.d("listLazyQuery time: %,d, sql: %s", listLazyQueryTimeMs, DbUtils.getSql(query));
            if (listLazyQueryTimeMs > SLOW_QUERY_THRESHOLD) {
                reportSlowQuery("slow_list_lazy_query", query, listLazyQueryTimeMs, null);
            }
        }

        @Override
        public void onUnique(Query query, long uniqueTimeMs, long totalTimeMs) {
            Ln.d("uniqueQuery time: %,d, sql: %s", uniqueTimeMs, DbUtils.getSql(query));
            if (uniqueTimeMs > SLOW_QUERY_THRESHOLD) {
                reportSlowQuery("slow_uniq_query", query, uniqueTimeMs, totalTimeMs);
            }
        }

        // totalTime is null for lazy queries, and in that case the total_execution_in_ms field is
        // left out.
        private void reportSlowQuery(final String title, final Query query, final long timeTaken, final Long totalTime) {
            PerfAnalyzer.reportSlowOperation(new AbstractPerfOperation() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public JSONObject toJson() {
                    // The stack trace is captured when toJson runs, not when the query finished.
                    JSONObject json = buildJson(
                            "sql", DbUtils.getSql(query),
                            "params", StringUtils.join(DbUtils.getParameters(query)),
                            "query_time_in_ms", TimeUtil.nanosToMillis(timeTaken),
                            "stack_trace", buildStackTrace(Thread.currentThread().getStackTrace(), 3));
                    if (totalTime != null) {
                        JsonUtils.putSafely(json, "total_execution_in_ms", TimeUtil.nanosToMillis(totalTime));
                    }
                    return json;
                }
            });
        }
    };

    private DbUtils.PerfListener perfListener = new DbUtils.PerfListener() {
        @Override
        public void onStartDeserialization(Class clazz) {
            PerfAnalyzer.beginTimer(clazz.getSimpleName());
        }

        @Override
        public void onFinishDeserialization() {
            deserializationTime.addAndGet(PerfAnalyzer.endTimer());
        }

        @Override
        public void onStartSerialization() {
            PerfAnalyzer.beginTimer("serialize");
        }

        @Override
        public void onFinishSerialization() {
            deserializationTime.addAndGet(PerfAnalyzer.endTimer());
        }
    };

    private DbUtils.ExceptionListener exceptionListener = new DbUtils.ExceptionListener() {
        @Override
        public void onSerializationError(IOException e) {
            handleDatabaseError(e);
        }

        @Override
        public void onDeserializationError(ClassNotFoundException ex) {
            handleDatabaseError(ex);
        }

        @Override
        public void onDeserializationError(IOException e) {
            handleDatabaseError(e);
        }

        @Override
        public void onDeserializationError(Exception e) {
            handleDatabaseError(e);
        }

        // Every serialization or deserialization error goes here: it flags the database for a wipe
        // at the next construction and reports the error.
        private void handleDatabaseError(Throwable e) {
            markDatabaseForNuke();
            ErrorReporting.report("received error from database:/ bad...", e);
        }
    };
}
