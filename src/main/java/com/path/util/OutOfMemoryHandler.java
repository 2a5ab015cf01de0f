/*
 * Captures heap dumps for OutOfMemoryErrors outside production and reports them on a later start.
 * The constructor claims the newest leftover dump, posts it as a sticky event, then installs the
 * instance as the default uncaught-exception handler while keeping the previous one for chaining.
 * Dumps are written as hprof into the external oom_dumps directory, zipped, and the raw file
 * deleted. Each file name carries its creation time in ms, which drives both the one-day cleanup
 * and picking the newest dump.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;

import com.google.inject.Singleton;
import com.path.base.Environment;
import com.path.base.App;

import de.greenrobot.event.EventBus;
import com.path.dialogs.SafeToast;
import com.path.events.application.FoundOutOfMemoryDumpFileEvent;
import com.path.common.util.Ln;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * Outside production, writes a zipped heap dump when an OutOfMemoryError goes uncaught and
 * posts an event for the newest dump found on the next start.
 */
@Singleton
public class OutOfMemoryHandler implements Thread.UncaughtExceptionHandler {
    private static final String OOM_DUMP_PREFIX = "oom_dump_";
    private static final String HANDLED_PREFIX = "handled_";
    private static final String DUMP_DIR_NAME = "oom_dumps";
    private static final long MAX_DUMP_AGE_MILLIS = 1000L * 60 * 60 * 24;
    /**
     * Group 1 is the digit run right before one character and the extension: "oom_dump_12345.zip"
     * gives 12345, and a "handled_" prefix parses the same way.
     */
    private static final Pattern DUMP_FILE_PATTERN = Pattern.compile("^.+?(\\d+).(zip|hprof)$");
    private final Context appContext;
    private Thread.UncaughtExceptionHandler previousHandler;

    public OutOfMemoryHandler() {
        appContext = App.getAppContext();
        if (!Environment.isProduction()) {
            postExistingDumpEvent();
            // previousHandler must be read before the set call; reversed, it would be this
            // instance and forwarding would recurse.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    private void postExistingDumpEvent() {
        File dumpFile = claimLatestDumpFile();
        // exists() matters because claimLatestDumpFile returns the renamed file even when the move
        // failed.
        if (dumpFile != null && dumpFile.exists()) {
            App.get(EventBus.class).postSticky(new FoundOutOfMemoryDumpFileEvent(dumpFile));
        }
    }

    public void dumpAndNotify() {
        dump();
        postExistingDumpEvent();
    }

    private void dump() {
        try {
            System.gc();
            File dumpFile = newHprofFile();
            Debug.dumpHprofData(dumpFile.getAbsolutePath());
            File zipFile = newZipFile();
            // The zip name is taken after the dump, so its timestamp is later than the hprof's;
            // the raw file is deleted only if zipping succeeded, since any exception jumps to the
            // log.
            ZipUtil.zip(zipFile, dumpFile);
            FileUtils.deleteQuietly(dumpFile);
        } catch (IOException | RuntimeException e) {
            Ln.e(e, "error while creating dump file on exception");
        }
    }

    public File claimLatestDumpFile() {
        File dumpDir = appContext.getExternalFilesDir(DUMP_DIR_NAME);
        if (dumpDir == null || !dumpDir.exists() || !dumpDir.isDirectory())
            return null;
        // First pass force-deletes anything whose name yields no timestamp (-1) or one over a day
        // old, claimed handled_ files included; a failed delete is logged and the loop continues.
        for (String file : dumpDir.list()) {
            try {
                long time = parseTimestamp(file);
                if (time < 0 || time + MAX_DUMP_AGE_MILLIS < System.currentTimeMillis()) {
                    //timestamps with completely wrong formats are deleted, too
                    FileUtils.forceDelete(new File(dumpDir, file));
                }
            } catch (IOException e) {
                Ln.e(e, "Error while deleting obsolute dump file");
            }
        }
        // Second pass looks only at unclaimed oom_dump_ names and keeps the largest timestamp;
        // starting from 0, a name must yield a positive timestamp to win, and on a tie the first
        // listed stays.
        long lastModified = 0;
        String newest = null;
        for (String file : dumpDir.list()) {
            if (!file.startsWith(OOM_DUMP_PREFIX)) continue;
            long fileModification = parseTimestamp(file);
            if (fileModification > lastModified) {
                lastModified = fileModification;
                newest = file;
            }
        }
        if (newest != null) {
            // The handled_ prefix marks the dump as claimed so later calls skip it; e.g. with
            // fresh dumps at T1 < T2, the T2 file becomes handled_oom_dump_T2.zip and is returned
            // while T1 stays unclaimed.
            File newDumpFile = new File(dumpDir, HANDLED_PREFIX + newest);
            try {
                FileUtils.moveFile(new File(dumpDir, newest), newDumpFile);
            } catch (IOException e) {
                Ln.e(e, "error while moving dump file");
            }
            return newDumpFile;
        }
        return null;
    }

    private long parseTimestamp(String file) {
        try {
            Matcher matcher = DUMP_FILE_PATTERN.matcher(file);
            if (matcher.matches()) {
                return Long.parseLong(matcher.group(1));
            }
        } catch (Throwable t) {
            // unparsable names are reported as -1
        }
        return -1;
    }

    private File newHprofFile() {
        return new File(appContext.getExternalFilesDir(DUMP_DIR_NAME), OOM_DUMP_PREFIX + System.currentTimeMillis() + ".hprof");
    }

    private File newZipFile() {
        return new File(appContext.getExternalFilesDir(DUMP_DIR_NAME), OOM_DUMP_PREFIX + System.currentTimeMillis() + ".zip");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only OutOfMemoryError triggers a dump, but every throwable is forwarded so the earlier
        // handler still does its crash handling.
        if (ex instanceof OutOfMemoryError) {
            dump();
        }
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, ex);
    }

    public void exhaustMemory() {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (; ; ) {
            // Each 1000x1000 ARGB_8888 bitmap takes 4 bytes per pixel, 4,000,000 bytes, and the
            // list keeps all of them reachable; the loop has no exit, so it ends only with an
            // error.
            Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            bitmaps.add(bitmap);
        }
    }

    public static void requestDebugDump() {
        // Debug builds only; the dump runs on a ThreadUtil worker and the toast shows at once,
        // before the dump finishes.
        if (Environment.isDebug()) {
            try {
                System.gc();
                final OutOfMemoryHandler handler = App.get(OutOfMemoryHandler.class);
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.dumpAndNotify();
                    }
                });
                SafeToast.showToast("creating a dump file. if succeeds, you'll see a notification");
            } catch (Throwable e) {
                Ln.e(e, "error while trying to get a memory dump after an out of memory error");
            }
        }
    }
}
