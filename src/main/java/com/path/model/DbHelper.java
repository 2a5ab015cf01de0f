/*
 * Opens the app's single greenDAO SQLite database and hands out its DaoSession to the model
 * classes. The constructor builds the query, performance and error listeners first, registers them
 * with DbUtils, then opens the file, deletes leftover database files from other versions or
 * locales, and creates the DaoMaster and session. Any serialization or deserialization error sets
 * a "nuke" flag in shared preferences, and the next construction sees the flag and wipes every
 * table before use. Writes that must be atomic go through runInTx, which holds the DaoDataStore
 * lock for the whole transaction.
 */
package com.path.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.inject.Singleton;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.PathPreferenceManager;
import com.path.dao.mastersession.DaoMaster;
import com.path.dao.mastersession.DaoSession;
import com.path.base.prefs.BuildPrefs;
import com.path.common.util.bugs.ErrorReporting;
import com.path.util.JsonUtil;
import com.path.util.TimeUtil;
import com.path.common.util.VersionUtil;
import com.path.util.performance.PerfAnalyzer;

import com.path.dao.DbUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import roboguice.util.Ln;

@Singleton
public class DbHelper {
    private static final boolean DEBUG_MODE = true;
    private final String nukeKey = "nuke_db";
    /**
     * 100 ms expressed in nanoseconds. The query listener compares its time argument against this
     * value and converts it with nanosToMillis for the report, so that argument is handled as
     * nanoseconds.
     */
    static final long slowQueryThreshold = TimeUtil.millisToNanos(100L);
    /**
     * Static, so serialization and deserialization time from every tracer adds into one
     * process-wide total.
     */
    static final AtomicLong perfTimeTotal = new AtomicLong(0);
    /**
     * Built once per process from the manifest version name and the default locale, for example
     * "path_<version>_fr_FR.db". A new app version or locale therefore opens a fresh, empty file,
     * and cleanOlderDbFiles removes the previous one.
     */
    private static final String dbFileName = "path_" + VersionUtil.getVersionNameFromManifest(App.getInstance()) + "_" + getLanguage() + ".db";
    private DbUtils.ExceptionListener exceptionListener;
    private DaoMaster.DevOpenHelper openHelper;
    private SQLiteDatabase db;

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    protected DbHelper() {
        // Listeners are created before anything below registers them. setLoggingEnabled and the
        // DbUtils setters would otherwise receive null.
        queryListener = new DbUtils.QueryListener() {
            @Override
            public void onList(Query query, long timeInMillis, long totalTime) {
                Ln.d("listQuery time: %,d, totalTime: %,d, sql: %s", timeInMillis, totalTime, DbUtils.getSql(query));
                // Only queries over the threshold are recorded, and the log line is written for
                // every query regardless.
                if (timeInMillis > slowQueryThreshold) {
                    reportSlow("slow_list_query", query, timeInMillis, totalTime);
                }
            }

            @Override
            public void onListLazy(Query query, long timeInMillis) {
                Ln.d("listLazyQuery time: %,d, sql: %s", timeInMillis, DbUtils.getSql(query));
                if (timeInMillis > slowQueryThreshold) {
                    // A lazy list has no total execution time, so null is passed and reportSlow
                    // leaves out "total_execution_in_ms".
                    reportSlow("slow_list_lazy_query", query, timeInMillis, null);
                }
            }

            @Override
            public void onUnique(Query query, long timeInMillis, long totalTime) {
                Ln.d("uniqueQuery time: %,d, sql: %s", timeInMillis, DbUtils.getSql(query));
                if (timeInMillis > slowQueryThreshold) {
                    reportSlow("slow_uniq_query", query, timeInMillis, totalTime);
                }
            }

            private void reportSlow(final String name, final Query<?> query, final long timeInMillis, @Nullable final Long totalTime) {
                PerfAnalyzer.record(new PerfAnalyzer.SlowOperationInfoProviderBaseImp() {
                    @Override
                    public String getTag() {
                        return name;
                    }

                    @Override
                    public JSONObject getExtras() {
                        // The extras carry the SQL, its joined parameters, the time in
                        // milliseconds and a trimmed stack trace of the thread running the query.
                        JSONObject result = toJson(
                                "sql", DbUtils.getSql(query),
                                "params", StringUtils.join(DbUtils.getParameters(query)),
                                "query_time_in_ms", TimeUtil.nanosToMillis(timeInMillis),
                                "stack_trace", stackTraceString(Thread.currentThread().getStackTrace(), 3));
                        if (totalTime != null) {
                            JsonUtil.putValue(result, "total_execution_in_ms", TimeUtil.nanosToMillis(totalTime));
                        }
                        return result;
                    }
                });
            }
        };
        perfListener = new DbUtils.PerfListener() {
            @Override
            public void onStartDeserialization(Class klass) {
                PerfAnalyzer.traceStart(klass.getSimpleName());
            }

            @Override
            public void onFinishDeserialization() {
                // Each start/finish pair adds the elapsed time of the trace started in the
                // matching start callback to the shared total.
                perfTimeTotal.addAndGet(PerfAnalyzer.currentElapsed());
            }

            @Override
            public void onStartSerialization() {
                PerfAnalyzer.traceStart("serialize");
            }

            @Override
            public void onFinishSerialization() {
                perfTimeTotal.addAndGet(PerfAnalyzer.currentElapsed());
            }
        };
        exceptionListener = new DbUtils.ExceptionListener() {
            @Override
            public void onSerializationError(IOException e) {
                handleError(e);
            }

            @Override
            public void onDeserializationError(ClassNotFoundException e) {
                handleError(e);
            }

            @Override
            public void onDeserializationError(IOException e) {
                handleError(e);
            }

            @Override
            public void onDeserializationError(Exception e) {
                handleError(e);
            }

            // The flag is committed before the error is reported, so data is wiped on the next
            // start even if reporting fails.
            private void handleError(Throwable throwable) {
                markNukeDb();
                ErrorReporting.report("received error from database:/ bad...", throwable);
            }
        };

        // Must run after perfListener is assigned because it installs that listener when logging
        // is on.
        setLoggingEnabled(BuildPrefs.isLoggingEnabled());

        // The query listener is installed only while the performance analyzer is enabled. The
        // exception listener below is always installed.
        if (PerfAnalyzer.isEnabled()) {
            DbUtils.setQueryListener(queryListener);
        }

        DbUtils.setExceptionListener(exceptionListener);

        Context ctx = App.getInstance().getApplicationContext();
        openHelper = new DaoMaster.DevOpenHelper(ctx, getDbFilePath(), null, null);
        // Opening the writable database creates or upgrades the file through DevOpenHelper before
        // any DAO is built on it.
        db = openHelper.getWritableDatabase();
        cleanOlderDbFiles(db);
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        // Checked after the session exists because clearAllData deletes through that session.
        if (shouldNukeDb()) {
            clearAllData();
        }
    }

    public void setLoggingEnabled(boolean enable) {
        // These are static greenDAO flags, so the setting affects every QueryBuilder in the
        // process, not just this helper.
        QueryBuilder.LOG_SQL = enable;
        QueryBuilder.LOG_VALUES = enable;
        if (enable) {
            DbUtils.setPerfListener(perfListener);
        } else {
            DbUtils.setPerfListener(null);
        }
    }

    private static String getLanguage() {
        String localeStr = Locale.getDefault().toString();
        // A blank default locale falls back to "en_US" so the file name always has a locale part.
        if (StringUtils.isBlank(localeStr)) localeStr = "en_US";
        return localeStr;
    }

    private void cleanOlderDbFiles(SQLiteDatabase db) {
        try {
            Ln.d("cleaning older db files");
            File currentDbFile = App.getInstance().getDatabasePath(getDbFilePath());
            File rootDir = currentDbFile.getParentFile();
            // Matches every "path_*.db" file in the database directory except the current one. For
            // example "path_<version>_en_US.db" is deleted after switching to fr_FR.
            File[] olderDbFiles = rootDir.listFiles((FileFilter) FileFilterUtils.and(
                    FileFilterUtils.notFileFilter(new NameFileFilter(currentDbFile.getName())),
                    new PrefixFileFilter("path_"),
                    new SuffixFileFilter(".db")));
            // If listFiles returns null, iterating it throws and the outer catch logs the failure,
            // so the constructor still continues.
            for (File olderDb : olderDbFiles) {
                // Per-file failures are logged and the loop moves on to the remaining files.
                try {
                    Ln.d("deleting file %s", olderDb.getName());
                    App.getInstance().deleteDatabase(olderDb.getAbsolutePath());
                } catch (Throwable e) {
                    Ln.e(e, "error while trying to delete %s", olderDb.getAbsolutePath());
                }
            }
        } catch (Throwable e) {
            Ln.e(e, "error while cleaning older dbs...");
        }
    }

    public static DbHelper getInstance() {
        // Resolved through App.get, and the Singleton annotation keeps one instance per injector.
        return App.get(DbHelper.class);
    }

    public void truncateAllDaos() {
        Ln.d("DbHelper truncating all daos prior to user login");
        clearAllData();
    }

    /**
     * deleteAllData removes the rows, and clear empties the session's identity cache so cached
     * entities don't outlive them. Clearing the nuke flag last keeps the wipe from repeating on
     * the next start.
     */
    private void clearAllData() {
        daoSession.deleteAllData();
        daoSession.clear();
        clearNukeFlag();
    }

    private String getDbFilePath() {
        // Debug builds try the external files directory. Otherwise the bare file name is resolved
        // by Android into the app's private database directory.
        return isDebugMode() ? getExternalDbPath() : dbFileName;
    }

    private boolean isDebugMode() {
        return Environment.isDebug();
    }

    private String getExternalDbPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File externalFilesDir = App.getInstance().getExternalFilesDir(null);
            if (externalFilesDir != null) { // is null if Environment#getExternalStorageState() != Environment.MEDIA_MOUNTED
                return new File(externalFilesDir, dbFileName).getAbsolutePath();
            }
        }
        return dbFileName;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void runInTx(Runnable runnable) {
        // The store lock is taken before the transaction begins and is released in finally, even
        // when the runnable throws.
        DaoDataStore.lockStore();
        try {
            daoSession.runInTx(runnable);
        } finally {
            DaoDataStore.unlockStore();
        }
    }

    final void markNukeDb() {
        // commit writes synchronously, so the flag is on disk before the error report is sent.
        getPrefs().edit().putBoolean(nukeKey, true).commit();
    }

    private boolean shouldNukeDb() {
        return getPrefs().getBoolean(nukeKey, false);
    }

    private SharedPreferences getPrefs() {
        // All nuke-flag reads and writes use the "db_helper" preferences file.
        return PathPreferenceManager.getInstance(App.getInstance()).getPreferences("db_helper");
    }

    private void clearNukeFlag() {
        getPrefs().edit().putBoolean(nukeKey, false).commit();
    }

    private DbUtils.QueryListener queryListener;
    private DbUtils.PerfListener perfListener;
}
