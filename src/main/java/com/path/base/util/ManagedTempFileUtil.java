/*
 * Reserves temporary file paths in the app cache folder and records each one in a named
 * preferences store: the key is the file name and the value is a JSON record with the path, id,
 * creation time and expiry. Names combine a per-install random prefix with a persisted counter, so
 * ids keep growing across restarts. Garbage collection runs as a background job, queued by the
 * constructor in extensive mode and again whenever a new id is a multiple of 30. The job deletes
 * legacy files once per install, deletes files carrying another install's prefix, and drops index
 * entries that are expired, unreadable or whose file is gone. In extensive mode it also removes
 * old marker-prefixed files from the cache folders. Callers extend or delete files by record, path
 * or URI, and every lookup and change goes through the same preferences instance.
 */
package com.path.base.util;

import android.content.Context;
import android.net.Uri;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.App;
import com.path.base.PathSharedPreferences;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.json.JsonUtils;
import com.path.common.DisableProguard;
import com.path.common.cache.CacheFolders;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ManagedTempFileUtil {
    /**
     * Index store holding one JSON string per managed file, keyed by file name, next to the
     * bookkeeping keys "autoincrement_up", "random_prefix" and "one_time_cleanup".
     */
    private PathSharedPreferences preferences;
    /**
     * In-memory counter seeded from the persisted value; nextId increments it and writes it back.
     */
    private AtomicLong autoincrement;
    /**
     * Made once per install and persisted: "mtf_" plus five random letters, e.g. "mtf_aBcDe".
     * Every file name and index key starts with it, which lets garbage collection tell its own
     * entries from bookkeeping keys and from other installs' files.
     */
    private String randomPrefix;

    /**
     * Returns the instance held in TempFileHolder.
     */
    public static ManagedTempFileUtil getInstance() {
        return TempFileHolder.tempFileUtil;
    }

    /**
     * The counter defaults to 100, so the first id handed out is 101. Building the instance also
     * queues an extensive garbage collection job.
     */
    public ManagedTempFileUtil() {
        this.preferences = new PathSharedPreferences(App.getAppContext(), "managed_temp_files");
        this.autoincrement = new AtomicLong(this.preferences.getLong("autoincrement_up", 100l));
        this.randomPrefix = this.preferences.getString("random_prefix", null);
        if(this.randomPrefix == null) {
            this.randomPrefix = "mtf_" + RandomStringUtils.random(5, true, false);
            this.preferences.edit().putString("random_prefix", this.randomPrefix).commit();
        }
        this.scheduleGarbageCollection(true);
    }

    /**
     * Uses the extension "path", so a name looks like "mtf_aBcDe_101.path".
     */
    public ManagedTempFile createTempFile(int ttlInMs) throws IOException {
        return createTempFileOfType("path", ttlInMs);
    }

    /**
     * Synchronized so that id allocation, the index write and the collection trigger happen as one
     * step per call. No file is written to disk here: only the path is chosen, its folder created,
     * and a record stored with expiry now + ttlInMs. Throws IOException when the path already
     * exists and cannot be written.
     */
    public synchronized ManagedTempFile createTempFileOfType(String extension, int ttlInMs) throws IOException {
        long nextId = nextId();
        File cacheFile = buildCacheFile(nextId, extension);
        ManagedTempFile managedTempFile = new ManagedTempFile(nextId, cacheFile.getName(), cacheFile.getAbsolutePath(), ttlInMs);
        managedTempFile.saveToDb(this.preferences);
        Logger.debug("%s created cache file: %s, %s", getClass().getSimpleName(), managedTempFile.fileName, managedTempFile.absolutePath);
        // Ids such as 120 and 150 each queue a non-extensive sweep, so the index is trimmed while
        // files keep being made.
        if(nextId%30 ==0) {
            requestGarbageCollection();
        }
        return managedTempFile;
    }

    public void requestGarbageCollection() {
        scheduleGarbageCollection(false);
    }

    /**
     * The work runs in onRun on the job manager's side, not on the caller's thread; extensive also
     * sweeps the shared cache folders for stale files.
     */
    public void scheduleGarbageCollection(final Boolean extensive) {
        Logger.debug("%s gargabe colelct request came, forking a thread to garbage colelct in min priority", this.getClass().getSimpleName());

        NormalJobManager.getInstance().addJob(new PathBaseJob(new JobParamsBuilder(JobPriority.FILE_CACHE_GARBAGE_COLLECT)) {
            @Override
            protected boolean shouldReRunOnThrowable(Throwable t) {
                return false;
            }

            @Override
            public void onAdded() {

            }

            @Override
            protected void onCancel() {
            }

            @Override
            public void onRun() {
                garbageCollect(extensive);
            }
        });
    }

    /**
     * dbId is the file name, e.g. "mtf_aBcDe_101.path"; returns null when it is blank, absent or
     * cannot be parsed.
     */
    public ManagedTempFile getFileById(String dbId) {
        return ManagedTempFile.loadById(dbId, this.preferences);
    }

    /**
     * Shares the instance lock with creation and deletion, so index edits don't interleave. Order:
     * one-time legacy cleanup, other installs' files, index sweep, then the optional folder sweep.
     */
    private synchronized void garbageCollect(Boolean extensive) {
        Logger.debug("%s garbage collecting", getClass().getSimpleName());
        // The flag is stored after the first run, so "tmp_image" files are only cleared once per
        // install.
        if(this.preferences.getBoolean("one_time_cleanup", false) == false) {
            Logger.debug("%s looks like first time run, will cleanup files with previous convention", this.getClass().getSimpleName());
            deleteLegacyFiles();
            this.preferences.edit().putBoolean("one_time_cleanup", true).commit();
            Logger.debug("%s completed one time cleanup", this.getClass().getSimpleName());
        }
        deleteOtherInstanceFiles();
        Logger.debug("%s asking files to garbage collect themselves", this.getClass().getSimpleName());
        // Every key in the store is visited; only those starting with the random prefix are file
        // records, and the bookkeeping keys fall through to the skip branch.
        Set<String> keys = this.preferences.getAll().keySet();

        for(String key : keys) {
            if(key.startsWith(this.randomPrefix) == false) {
                Logger.debug("%s skipping %s", this.getClass().getSimpleName(), key);
                continue;
            }
            ManagedTempFile managedTempFile = null;
            // loadById catches its own parse errors and returns null, so either failure path ends
            // with the key removed from the index.
            try {
                managedTempFile = ManagedTempFile.loadById(key, this.preferences);
            } catch (Exception e) {
                Logger.error("%s error while reading managed temp file, deleting it from index", this.getClass().getSimpleName());
                this.preferences.edit().remove(key).commit();
            }

            if(managedTempFile == null) {
                Logger.debug("%s could not read MTF, deleting from index, filename: %s", this.getClass().getSimpleName(), key);
                this.preferences.edit().remove(key).commit();
            }

            if(managedTempFile == null) {
                continue;
            }

            // Deletes the file and its record when expired or missing on disk; true means the
            // record is gone.
            if(!managedTempFile.garbageCollect(this.preferences)) {
                Logger.debug("%s file did not want to be garbage collected; name was: %s, expires: %s", this.getClass().getSimpleName(), managedTempFile.fileName, managedTempFile.expires);
            } else {
                Logger.debug("%s file garbage collected itself, name was: %s", this.getClass().getSimpleName(), managedTempFile.fileName);
            }
        }

        if(extensive) {
            Logger.debug("%s extensive cleanup is requested, we'll clean all cache folders", this.getClass().getSimpleName());
            App appContext = App.getInstance();
            File imageCacheFolder = CacheFolders.getImageCacheFolder(appContext);
            deleteStaleFiles(imageCacheFolder);
            File videoCacheFolder = CacheFolders.getVideoCacheFolder(appContext);
            deleteStaleFiles(videoCacheFolder);
            File audioCacheFolder = CacheFolders.getAudioCacheFolder(appContext);
            deleteStaleFiles(audioCacheFolder);
            File fileCacheFolder = CacheFolders.getCacheDirectory(appContext);
            deleteStaleFiles(fileCacheFolder);

            Logger.debug("%s completed cleaning potentially leaked files", this.getClass().getSimpleName());
        }
        Logger.debug("%s garbage collection completed", this.getClass().getSimpleName());
    }

    /**
     * Deletes files named with "mtf_" whose last modification is at or before now minus ten days,
     * whether indexed or not. A null, missing or non-directory folder is skipped.
     */
    private void deleteStaleFiles(File cacheFolder) {
        if(cacheFolder == null || cacheFolder.isDirectory() == false || cacheFolder.exists() == false) {
            return;
        }

        PrefixFileFilter prefixFileFilter = new PrefixFileFilter("mtf_");
        FileFilter fileFilter = FileFilterUtils.and(
                prefixFileFilter,
                new AgeFileFilter(
                        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)
                )
        );
        File[] oldCacheFiles = cacheFolder.listFiles(fileFilter);
        Logger.debug("%s found %s files which are older than max created, deleting them ", getClass().getSimpleName(), oldCacheFiles.length);

        for(File file : oldCacheFiles) {
            boolean deleted = file.delete();
            Logger.debug("%s deleted file %s, real delete: %s ", getClass().getSimpleName(), file.getName(), deleted);
        }
    }

    // deletes managed files that carry the marker prefix but not this install's random prefix
    private void deleteOtherInstanceFiles() {
        // Matches names with the marker but not this install's prefix: with own prefix
        // "mtf_aBcDe", "mtf_XyZab_5.path" matches and "mtf_aBcDe_5.path" does not.
        IOFileFilter otherPrefixes;
        PrefixFileFilter myPrefix = new PrefixFileFilter(this.randomPrefix);
        PrefixFileFilter managedFileTag = new PrefixFileFilter("mtf_");
        otherPrefixes = FileFilterUtils.notFileFilter(myPrefix);
        otherPrefixes = FileFilterUtils.and(otherPrefixes, managedFileTag);

        File cacheFolder = getCacheFolder();
        // Only the main cache directory is scanned here; the other folders are covered by the
        // extensive sweep.
        File[] oldCacheFiles = cacheFolder.listFiles((FileFilter) otherPrefixes);
        // listFiles gives null when the folder is missing or cannot be read.
        if(oldCacheFiles == null) {
            return;
        }
        Logger.debug("%s found %s old files, deleting them ", getClass().getSimpleName(), oldCacheFiles.length);

        for(File file : oldCacheFiles) {
            boolean deleted = file.delete();
            Logger.debug("%s deleted file %s, real delete: %s ", getClass().getSimpleName(), file.getName(), deleted);
        }
    }

    /**
     * Each directory gets its own try, so a failure on external storage doesn't stop the internal
     * sweep; errors are ignored.
     */
    private void deleteLegacyFiles() {
        try {
            File externalCacheDir = App.getInstance().getExternalCacheDir();
            deleteLegacyFilesIn(externalCacheDir);
        } catch (Throwable t) {
        }

        try {
            File cacheDir = App.getInstance().getCacheDir();
            deleteLegacyFilesIn(cacheDir);
        } catch (Throwable t) {

        }

    }

    /**
     * Removes files whose names start with "tmp_image"; a null or missing directory is skipped.
     */
    private void deleteLegacyFilesIn(File cacheDir) {
        if(cacheDir == null || cacheDir.exists() == false) {
            return;
        }
        PrefixFileFilter prefixFileFilter = new PrefixFileFilter("tmp_image");
        File[] oldCacheFiles = cacheDir.listFiles((FileFilter) prefixFileFilter);
        Logger.debug("%s found %s files with old convention, deleting them ", getClass().getSimpleName(), oldCacheFiles.length);

        for(File file : oldCacheFiles) {
            boolean deleted = file.delete();
            Logger.debug("%s deleted file %s, real delete: %s ", getClass().getSimpleName(), file.getName(), deleted);
        }
    }

    private static File getCacheFolder() {
        return CacheFolders.getCacheDirectory(App.getInstance());
    }

    /**
     * Uses the last path component as the index key, so "/cache/mtf_aBcDe_101.path" looks up
     * "mtf_aBcDe_101.path". Any exception yields null.
     */
    public ManagedTempFile getFileByPath(String path) {
        try {
            File file = new File(path);
            if(StringUtils.isNotBlank(file.getName())) {
                return ManagedTempFile.loadById(file.getName(), this.preferences);
            }
        } catch (Exception e) {}
        return null;
    }

    public synchronized void deleteFile(ManagedTempFile managedTempFile) {
        managedTempFile.delete(this.preferences);
    }

    /**
     * Uses the URI's encoded path. When the file is already gone from disk nothing happens, and
     * its record is left for garbage collection. Errors are logged, not thrown.
     */
    public synchronized void deleteFileByUri(Uri uri) {
        try {
            File file = new File(uri.getEncodedPath());
            if(file.exists() == false) {
                return;
            }
            deleteFileByPath(file.getAbsolutePath());
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Tries the path's file name as the key first, then the whole path string; logs and returns
     * when neither finds a record.
     */
    public synchronized void deleteFileByPath(String path) {
        ManagedTempFile managedTempFile = getFileByPath(path);
        if(managedTempFile == null) {
            managedTempFile = ManagedTempFile.loadById(path, this.preferences);
        }
        if(managedTempFile == null) {
            Logger.error("got a delete request but could not find file record");
            return;
        }
        managedTempFile.delete(this.preferences);
    }

    /**
     * Name pattern prefix_id.extension, e.g. "mtf_aBcDe_102.jpg"; the folder is created if needed.
     */
    private File buildCacheFile(long nextId, String extension) throws IOException {
        String fileName = randomPrefix + "_" + nextId + "." + extension;
        File folder = getCacheFolder();
        CacheFolders.ensureExists(folder);

        File file = new File(folder, fileName);
        // An existing writable file at this path is handed back unchanged.
        if (file.exists() && !file.canWrite()) {
            throw new IOException("cannot create file to write");
        }
        return file;
    }

    /**
     * Adds to the record's current expiry and saves it, replacing the stored entry for that file
     * name.
     */
    public void extendFile(ManagedTempFile tempFile, int addedTtlInMs) {
        tempFile.extend(this.preferences, addedTtlInMs);
    }

    /**
     * The key is the URI's last segment, which matches the file-name key; a URI with no stored
     * record is left alone, and exceptions are logged.
     */
    public void extendFileByUri(Uri uri, int extensionInMs) {
        Logger.debug("%s an extend request came for uri: %s for %s ms", getClass().getSimpleName(), uri, extensionInMs);
        try {
            Logger.debug("%s querying db with key %s", getClass().getSimpleName(), uri.getLastPathSegment());
            ManagedTempFile managedTempFile= ManagedTempFile.loadById(uri.getLastPathSegment(), this.preferences);
            if(managedTempFile!=null) {
                Logger.debug("%s found file, extending", getClass().getSimpleName());
                managedTempFile.extend(this.preferences, extensionInMs);
            }
        } catch (Exception e) {
            Logger.error(e, "%s error while trying to find file to extend, might be sourced from somewhere else, not a big deal", getClass().getSimpleName());
        }
    }

    /**
     * Each increment is committed before it is returned, so a restart resumes after the last id
     * handed out.
     */
    private synchronized long nextId() {
        long incrementAndGet = autoincrement.incrementAndGet();
        preferences.edit().putLong("autoincrement_up", incrementAndGet).commit();
        return incrementAndGet;
    }

    /**
     * Index record for one managed file, stored as JSON under its file name and ordered by expiry.
     */
    public static class ManagedTempFile implements DisableProguard, Serializable, Comparable<ManagedTempFile> {
        private long created;
        private long id;
        String fileName;
        String absolutePath;
        long expires;

        public ManagedTempFile(long id, String fileName, String absolutePath, int ttlInMs) {
            this.id = id;
            this.absolutePath = absolutePath;
            this.fileName = fileName;
            this.created = System.currentTimeMillis();
            this.expires = created + ttlInMs;
        }

        /**
         * A missing expiry defaults to two days after created. An invalid record throws
         * IOException, which loadById catches and turns into null.
         */
        public ManagedTempFile(JSONObject data) throws IOException {
            this.fileName = data.optString("fileName", null);
            this.absolutePath = data.optString("absolutePath", null);
            this.id = data.optLong("id", 0l);
            this.created = data.optLong("created", 0l);
            this.expires = data.optLong("expires", created + TimeUnit.DAYS.toMillis(2));
            if(!validate()) {
                throw new IOException("is not valid temp file");
            }
        }

        /**
         * A record needs a non-blank name and path plus a positive id and creation time; a zero
         * default from optLong fails the check.
         */
        private boolean validate() {
            return StringUtils.isNotBlank(fileName)
                && StringUtils.isNotBlank(absolutePath)
                && id>0
                && created>0;
        }

        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.putSafely(jsonObject, "fileName", fileName);
            JsonUtils.putSafely(jsonObject, "absolutePath", absolutePath);
            JsonUtils.putSafely(jsonObject, "id", id);
            JsonUtils.putSafely(jsonObject, "created", created);
            JsonUtils.putSafely(jsonObject, "expires", expires);
            return jsonObject;
        }

        public String getFileName() {
            return fileName;
        }

        public File getFile() {
            return new File(absolutePath);
        }

        public String getAbsolutePath() {
            return absolutePath;
        }

        public Uri getUri() {
            return Uri.fromFile(this.getFile());
        }

        /**
         * Keyed by fileName, so saving again overwrites the earlier record.
         */
        final void saveToDb(PathSharedPreferences preferences) {
            preferences.edit().putString(getDbId(), this.toJSONObject().toString()).commit();
        }

        /**
         * True only when the path lies under the app's external files directory, which must exist.
         */
        public boolean isInExternalDisk(Context context) {
            File _externalFilesDir = context.getExternalFilesDir(null);
            String _absolutePath = getAbsolutePath();
            return StringUtils.isNotBlank(_absolutePath) && _externalFilesDir!=null && _absolutePath.startsWith(_externalFilesDir.getAbsolutePath());
        }

        /**
         * The record is removed even when deleting from disk fails; the return value reports only
         * the disk result.
         */
        public boolean delete(PathSharedPreferences preferences) {
            boolean realDelete = deleteFromDisk();
            preferences.edit().remove(getDbId()).commit();
            return realDelete;
        }

        private boolean deleteFromDisk() {
            try {
                return new File(absolutePath).delete();
            } catch (Exception e) {
                return false;
            }
        }

        private String getDbId() {
            return fileName;
        }

        public String getId() {
            return getDbId();
        }

        private String getDbIndex() {
            return ""+id;
        }

        static ManagedTempFile loadById(String key, PathSharedPreferences preferences) {
            if(StringUtils.isBlank(key)) {
                return null;
            }
            String dbData = preferences.getString(key, null);
            if(dbData!=null) {
                try {
                    JSONObject jsonObject = new JSONObject(dbData);
                    return new ManagedTempFile(jsonObject);
                } catch (Exception e) {
                    Logger.error(e, "error while reading managed temp file");
                }
            }
            return null;
        }

        // removes itself when expired or when the file is gone from disk
        final boolean garbageCollect(PathSharedPreferences preferences) {
            // Expired means expires is strictly before now.
            boolean canGC = this.expires<System.currentTimeMillis();
            if(canGC) {
                delete(preferences);
                return true;
            }

            // A file removed from disk by other means also loses its record.
            canGC = !getFile().exists();
            if(canGC) {
                delete(preferences);
                return true;
            }
            return false;
        }

        protected void setExpires(PathSharedPreferences preferences, int newTtl) {
            this.expires = newTtl;
        }

        /**
         * Adds to the stored expiry, not to now: a file due at T extended by 60000 becomes due at
         * T + 60000, even if T has passed. Then the record is saved.
         */
        protected void extend(PathSharedPreferences preferences, int addedTtlInMs) {
            this.expires += addedTtlInMs;
            Logger.debug("%s extending %s", ManagedTempFileUtil.class.getSimpleName(), getDbId());
            this.saveToDb(preferences);
        }

        @Override
        public int compareTo(ManagedTempFile another) {
            // Earlier expiry sorts first; explicit comparisons avoid overflow from subtracting
            // longs.
            return expires < another.expires ? -1 : expires > another.expires ? 1 : 0;
        }

        @Override
        public String toString() {
            return fileName + "(" + expires + ")";
        }
    }
}
