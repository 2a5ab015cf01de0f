/*
 * All work happens in the constructor: it names the target jar from a prefix plus a build
 * identifier, copies the jar only when no lock file exists for that name, and then builds a
 * DexClassLoader over it. A failed copy deletes the lock and becomes a RuntimeException, so the
 * next construction tries again. The build identifier is computed once and cached statically for
 * every instance: the APK's classes.dex timestamp in debug builds, otherwise
 * versionName_versionCode.
 */
package com.path.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies a dex jar into internal storage, once per app build, and loads classes from it.
 * Dex files and optimized output folders of other builds are cleaned up.
 */
public abstract class DexLoader {
    private static final String DEX_SUFFIX = ".jar";
    /**
     * When true, the lock check is skipped so the jar is copied on every construction, and it is
     * read from external storage instead of the assets.
     */
    private static boolean DEBUG_MODE = false;

    /**
     * Shared by all instances, so every loader in the process uses the same identifier.
     */
    private static String cachedAppBuildIdentifier;

    private final String dexPrefix;
    private final String outDexPrefix;
    private static final int BUF_SIZE = 8192;
    private final Context appContext;
    private final String dexAssetName;
    private File dexInternalStoragePath;
    private DexClassLoader classLoader;

    protected DexLoader(Context context, String dexAssetName, String dexPrefix, String outDexPrefix) {
        this.appContext = context.getApplicationContext();
        this.dexAssetName = dexAssetName;
        this.dexPrefix = dexPrefix;
        this.outDexPrefix = outDexPrefix;

        // With dexPrefix "sec_" and identifier "2.1_40" the target is "sec_2.1_40.jar" in the
        // private "dex" directory, which getDir creates if absent.
        dexInternalStoragePath = new File(appContext.getDir("dex", Context.MODE_PRIVATE), getSecondaryDexFileName());
        log("dex internal storage path: " + dexInternalStoragePath.getAbsolutePath());

        boolean needsToCopyDex;

        // a lock file marks that the dex for this build has already been copied
        if (!DEBUG_MODE && isLocked(getSecondaryDexFileName())) {
            log("secondary dex file is already created, good");
            needsToCopyDex = false;
        } else {
            needsToCopyDex = true;
        }

        if (needsToCopyDex) {
            try {
                // Any Throwable here, not only IOException, removes the lock so that a
                // half-written jar is never treated as done.
                prepareDex();
                log("created dex jar");
                addCreatedLock(getSecondaryDexFileName());
            } catch (Throwable throwable) {
                cleanCreatedLock(getSecondaryDexFileName());
                throw new RuntimeException("could not prepare dex file!!!", throwable);
            }
        }
        // Runs whether or not a copy happened, so loadClass works on any constructed instance.
        createClassLoader();
    }

    private void createClassLoader() {
        log("creating dex class loader");
        final File outDexFile = appContext.getDir("outdex", Context.MODE_PRIVATE);
        final File outDir = new File(outDexFile, this.getOutDexDir());
        // Removes optimized folders of other builds before the current one is made; the current
        // folder is kept because its name matches exactly.
        cleanPreviousOptimizedDexFolders(outDexFile, this.getOutDexDir());
        outDir.mkdir();
        log("optimized output dir " + outDir.getAbsolutePath());
        // The app's class loader is the parent, so classes it already provides are resolved from
        // it before the jar.
        classLoader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(), outDir.getAbsolutePath(), null, appContext.getClassLoader());
    }

    private static void log(String line) {
        Ln.d(line);
    }

    public Class loadClass(String fullClassName) throws ClassNotFoundException {
        return classLoader.loadClass(fullClassName);
    }

    /**
     * For "sec_2.1_40.jar" this gives "lock_sec_2.1_40.jar" in the private "locks" directory.
     */
    private File toLockFile(String filename) {
        return new File(appContext.getDir("locks", Context.MODE_PRIVATE), "lock_" + filename);
    }

    private void addCreatedLock(String filename) {
        log("locking file " + filename);
        File f = toLockFile(filename);
        try {
            f.createNewFile();
        } catch (IOException e) {
            // without the lock the dex is simply prepared again next time
        }
    }

    private boolean isLocked(String filename) {
        return toLockFile(filename).exists();
    }

    private void cleanCreatedLock(String filename) {
        log("cleaning lock for file " + filename);
        File f = toLockFile(filename);
        f.delete();
    }

    private InputStream getDexInputStream() throws IOException {
        if (DEBUG_MODE) {
            File debugSdcardDex = new File(Environment.getExternalStorageDirectory(), dexAssetName);
            return new FileInputStream(debugSdcardDex);
        } else {
            return appContext.getAssets().open(dexAssetName);
        }
    }

    private void prepareDex() throws IOException {
        log("prepare dex");
        OutputStream dexWriter = null;
        InputStream dexReader = null;
        String targetFilename = getSecondaryDexFileName();
        log("target filename " + targetFilename);

        // Deletes other builds' jars and their locks before writing; the current file is
        // overwritten by FileOutputStream.
        cleanPreviousDexFiles(targetFilename);

        try {
            dexReader = new BufferedInputStream(getDexInputStream());
            dexWriter = new BufferedOutputStream(new FileOutputStream(dexInternalStoragePath));

            byte[] buffer = new byte[BUF_SIZE];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = dexReader.read(buffer, 0, BUF_SIZE)) > 0) {
                dexWriter.write(buffer, 0, length);
            }

            // Closing the writer flushes the buffered output to disk; a failure here is handled by
            // the catch below.
            dexWriter.close();
            dexReader.close();
        } catch (IOException e) {
            FileUtils2.closeQuietly(dexWriter);
            FileUtils2.closeQuietly(dexReader);
            throw e;
        }

    }
    
    /**
     * Children are deleted first because a directory can only be deleted once empty.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    private void cleanPreviousOptimizedDexFolders(File dir, String appBuildIdentifier) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only directories with outDexPrefix are touched, so other contents of the
                // "outdex" directory survive.
                if (file.isDirectory() && !appBuildIdentifier.equals(file.getName()) &&
                        file.getName().startsWith(outDexPrefix)) {
                    deleteRecursive(file);
                    log("cleaned dex output folder " + file.getName());
                }
            }
        }
    }

    private void cleanPreviousDexFiles(String appBuildIdentifier) {
        File dexDir = appContext.getDir("dex", Context.MODE_PRIVATE);
        if (dexDir.isDirectory()) {
            File[] files = dexDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // A file must start with dexPrefix and end with ".jar"; its lock is removed
                    // first so a later build with that name would copy again.
                    if (file.isFile() && !appBuildIdentifier.equals(file.getName()) &&
                            file.getName().startsWith(dexPrefix) && file.getName().endsWith(DEX_SUFFIX)) {
                        cleanCreatedLock(file.getName());
                        file.delete();
                        log("cleaned dex file " + file.getName());
                    }
                }
            }
        }
    }

    private String getOutDexDir() {
        // With outDexPrefix "out_" and identifier "2.1_40" this gives "out_2.1_40".
        return outDexPrefix + getAppBuildIdentifier(this.appContext);
    }

    private String getSecondaryDexFileName() {
        return dexPrefix + getAppBuildIdentifier(this.appContext) + DEX_SUFFIX;
    }

    private static String getAppBuildIdentifier(Context scopeContext){
        if (cachedAppBuildIdentifier == null) {
            // In debug builds the classes.dex entry time changes with each rebuild, so a new
            // install gets a fresh jar even with an unchanged version. Any failure, including a
            // missing entry, falls back to "1".
            if (CommonsEnvironment.isDebug()) {
                ZipFile zf = null;
                try {
                    ApplicationInfo ai = scopeContext.getPackageManager().getApplicationInfo(scopeContext.getPackageName(), 0);
                    zf = new ZipFile(ai.sourceDir);
                    ZipEntry ze = zf.getEntry("classes.dex");
                    long time = ze.getTime();
                    cachedAppBuildIdentifier = Long.toString(time);

                    log("app identifier " + cachedAppBuildIdentifier);
                } catch (Throwable t) {
                    cachedAppBuildIdentifier = "1";
                } finally {
                    FileUtils2.closeQuietly(zf);
                }
            } else {
                VersionUtil.Info versionInfo = VersionUtil.getInfo(scopeContext);
                // With versionName "2.1" and versionCode 40 the identifier is "2.1_40".
                cachedAppBuildIdentifier = versionInfo.versionName + "_" + versionInfo.versionCode;
            }
        }
        return cachedAppBuildIdentifier;
    }
}
