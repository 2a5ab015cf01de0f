/*
 * A SharedPreferences implementation that keeps every value in an in-memory map and saves the
 * whole map as JSON to a private app file named after the given name. The file is read on a
 * background executor, and every reader waits on the object's monitor until that read finishes. An
 * editor collects puts and removals and merges them into the cache under the same monitor. It then
 * snapshots the result and queues a full-file write on the shared executor. commit waits for that
 * write, apply does not, and both hand listener callbacks to ThreadUtil.post.
 */
package com.path.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.path.base.util.ThreadUtil;
import com.path.common.util.FileUtils2;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PathSharedPreferences implements SharedPreferences {

    /**
     * The application context is kept instead of the caller's, so a passed-in Activity is not
     * retained by the prefs.
     */
    final Context context;
    /**
     * Held only by writeResult around each file write, separately from the object monitor that
     * guards loaded, cache, pendingWrites and listeners, so reads and new commits are not blocked
     * by disk I/O.
     */
    final Object lock;
    /**
     * False until the background load finishes; read and written only under the object monitor,
     * which awaitLoaded waits on.
     */
    boolean loaded;

    final String name;
    final String fileName;

    /**
     * May be replaced by the loaded map or by a copy in commitToMemory, so no code should keep a
     * reference to it after releasing the monitor.
     */
    Map<String, Object> cache;
    /**
     * Counts commits whose file write has not finished yet; incremented in commitToMemory and
     * decremented in writeResult.
     */
    int pendingWrites;

    final List<OnSharedPreferenceChangeListener> listeners;

    private static final String fileSuffix = ".prefs";
    /**
     * The anonymous subclass keeps the generic type at runtime, so Jackson builds a Map<String,
     * Object> rather than an untyped result.
     */
    static final TypeReference<Map<String, Object>> mapTypeReference = new TypeReference<Map<String, Object>>() { };

    /**
     * One thread shared by all instances, so loads and writes from every prefs file run one at a
     * time in the order they were queued.
     */
    static final Executor executor = Executors.newSingleThreadExecutor();

    public PathSharedPreferences(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.fileName = name + fileSuffix;

        lock = new Object();

        cache = Maps.newHashMap();
        listeners = Lists.newArrayList();
        pendingWrites = 0;
        // Asynchronous: the constructor returns before the file is read, and the first read blocks
        // until it is.
        load();
    }

    @Override
    public Map<String, ?> getAll() {
        synchronized(this) {
            awaitLoaded();
            // A copy, so callers cannot change the cache and later commits do not alter the
            // returned map.
            return new HashMap<String, Object>(cache);
        }
    }

    @Override
    public String getString(String s, String s1) {
        return getValue(s, String.class, s1);
    }

    @Override
    public Set<String> getStringSet(String s, Set<String> strings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String s, int i) {
        return getValue(s, Integer.class, i);
    }

    @Override
    public long getLong(String s, long l) {
        // A stored 7 that the parser produced as an Integer is still returned, as 7L.
        return getValue(s, Long.class, l);
    }

    @Override
    public float getFloat(String s, float v) {
        // JSON decimals come back as Double and are narrowed here, so 0.1 returns as the nearest
        // float.
        return getValue(s, Float.class, v);
    }

    @Override
    public boolean getBoolean(String s, boolean b) {
        return getValue(s, Boolean.class, b);
    }

    @Override
    public boolean contains(String s) {
        synchronized (this) {
            awaitLoaded();
            return cache.containsKey(s);
        }
    }

    @Override
    public Editor edit() {
        // Waits for the load but builds the editor outside the monitor; the editor only touches
        // prefs state when committed.
        synchronized (this) {
            awaitLoaded();
        }
        return new PathSharedPreferences.PathEditor(this);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // Synchronized, as commits copy this list under the prefs monitor.
        synchronized (this) {
            listeners.add(onSharedPreferenceChangeListener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        synchronized (this) {
            listeners.remove(onSharedPreferenceChangeListener);
        }
    }

    private void load() {
        synchronized (this) {
            loaded = false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = null;
                try {
                    // The JSON is parsed into generic types, so a stored number's boxed type
                    // depends on the parser. getValue allows for an Integer where a Long is asked
                    // for, and a Double where a Float is.
                    map = new ObjectMapper().readValue(context.openFileInput(fileName), mapTypeReference);
                } catch (FileNotFoundException e) {
                    // nothing saved yet
                } catch (Throwable t) {
                    // Any other failure, such as malformed JSON, is reported, and the cache keeps
                    // its initial empty map.
                    ErrorReporting.report("Error loading prefs", t);
                }

                synchronized(PathSharedPreferences.this) {
                    // Set even when loading failed, so waiting readers are not blocked forever.
                    loaded = true;
                    if (map != null) {
                        cache = map;
                    }
                    // Wakes every thread parked in awaitLoaded.
                    PathSharedPreferences.this.notifyAll();
                }
            }
        });
    }

    private void awaitLoaded() {
        // The caller must hold the monitor; wait releases it so the loader can take it. The loop
        // covers spurious wakeups, and interrupts are swallowed so the wait goes on.
        while (!loaded) {
            try {
                wait();
            }
            catch (InterruptedException e) { }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String key, Class<T> valueType, T defaultValue) {
        synchronized (this) {
            awaitLoaded();
            Object v = cache.get(key);
            // A missing key gives null, which fails isInstance, so the default is returned. A
            // value stored under a different type also gives the default, except an Integer asked
            // for as a Long or a Double asked for as a Float.
            if (!valueType.isInstance(v)) {
                // an Integer stored value is accepted where a Long is requested
                if (valueType == Long.class && Integer.class.isInstance(v)) {
                    // For example, a stored Integer 42 asked for as a Long returns 42L.
                    v = Long.valueOf(((Integer)v).longValue());
                } else if (valueType == Float.class && Double.class.isInstance(v)) {
                    v = Float.valueOf(((Double)v).floatValue());
                } else {
                    v = defaultValue;
                }
            }
            // v is now either an instance of valueType or the caller's default.
            return (T) v;
        }
    }

    /**
     * Replaces the whole file with the given map. Failures opening or serializing are thrown to
     * writeResult, and the stream is closed either way.
     */
    final void writeMap(Map<String, Object> map) throws IOException {
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE), 8 * 1024);
            new ObjectMapper().writeValue(os, map);
        } finally {
            FileUtils2.closeQuietly(os);
        }
    }

/**
 * A per-commit snapshot passed from commitToMemory to the queued write and to listener
 * notification.
 */
static class MemoryCommitResult {
    public Map<String, Object> values;
    public List<String> changedKeys;
    public List<OnSharedPreferenceChangeListener> listeners;

    public final CountDownLatch latch;
    public volatile boolean succeeded;

    {
        values = new HashMap<>();
        changedKeys = Lists.newArrayList();
        listeners = Lists.newArrayList();
        latch = new CountDownLatch(1);
        succeeded = false;
    }

    /**
     * The flag is set before the count-down, so a thread released from latch.await reads the final
     * result.
     */
    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
        latch.countDown();
    }
}

static class PathEditor implements Editor {
    private final Map<String, Object> edits;
    /**
     * Applied before the edits at commit, so clear() followed by putInt("a", 1) leaves a cache
     * holding only a = 1.
     */
    private boolean cleared;
    final PathSharedPreferences prefs;

    PathEditor(PathSharedPreferences prefs) {
        this.prefs = prefs;
        edits = Maps.newHashMap();
    }

    @Override
    public Editor putString(String key, String s) {
        synchronized (this) {
            edits.put(key, s);
            return this;
        }
    }

    @Override
    public Editor putStringSet(String s, Set<String> strings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Editor putInt(String key, int i) {
        synchronized (this) {
            edits.put(key, i);
            return this;
        }
    }

    @Override
    public Editor putLong(String key, long l) {
        synchronized (this) {
            edits.put(key, l);
            return this;
        }
    }

    @Override
    public Editor putFloat(String key, float v) {
        synchronized (this) {
            edits.put(key, v);
            return this;
        }
    }

    @Override
    public Editor putBoolean(String key, boolean b) {
        synchronized (this) {
            edits.put(key, b);
            return this;
        }
    }

    @Override
    public Editor remove(String key) {
        synchronized (this) {
            // the editor itself marks a key for removal
            edits.put(key, this);
            return this;
        }
    }

    @Override
    public Editor clear() {
        synchronized (this) {
            cleared = true;
            return this;
        }
    }

    @Override
    public boolean commit() {
        PathSharedPreferences.MemoryCommitResult result = prepareCommit();
        try {
            // Blocks until the queued write calls setSucceeded. If interrupted, it returns false
            // without notifying listeners, although the memory change and the queued write remain.
            result.latch.await();
        } catch (InterruptedException e) {
            return false;
        }

        notifyListeners(result);
        return result.succeeded;
    }

    @Override
    public void apply() {
        PathSharedPreferences.MemoryCommitResult result = prepareCommit();
        // Listeners are notified without waiting for the write; a write failure is only reported.
        notifyListeners(result);
    }

    private PathSharedPreferences.MemoryCommitResult prepareCommit() {
        final PathSharedPreferences.MemoryCommitResult result = commitToMemory();
        // Queued on the shared single thread, so files are written in commit order.
        PathSharedPreferences.executor.execute(new Runnable() {
            @Override
            public void run() {
                writeResult(result);
            }
        });
        return result;
    }

    private PathSharedPreferences.MemoryCommitResult commitToMemory() {
        PathSharedPreferences.MemoryCommitResult result = new PathSharedPreferences.MemoryCommitResult();

        synchronized (prefs) {
            if (prefs.pendingWrites > 0) {
                // only clone if we have pending writers
                prefs.cache = new HashMap<String, Object>(prefs.cache);
            }
            prefs.pendingWrites++;

            synchronized (this) {
                // Reset so a reused editor does not clear the cache again on its next commit.
                if (cleared) {
                    prefs.cache.clear();
                    cleared = false;
                }

                for (Map.Entry<String, Object> e : edits.entrySet()) {
                    String key = e.getKey();
                    Object value = e.getValue();
                    // Every edited key is recorded, removals included, even when the new value
                    // equals the old one.
                    result.changedKeys.add(key);

                    if (value == this) {
                        prefs.cache.remove(key);
                    } else {
                        prefs.cache.put(key, value);
                    }
                }
                // Emptied so the editor can be reused for another batch.
                edits.clear();
            }
            // Listeners and values are copied under the monitor, so the write and the callbacks
            // see this commit's state even if later commits change the cache.
            result.listeners.addAll(prefs.listeners);
            result.values.putAll(prefs.cache);
        }

        return result;
    }

    final void writeResult(PathSharedPreferences.MemoryCommitResult mcr) {
        // Writes are made under lock rather than the prefs monitor, so getters and commitToMemory
        // can run during the disk write.
        synchronized (prefs.lock) {
            try {
                prefs.writeMap(mcr.values);
                mcr.setSucceeded(true);
            } catch (Throwable t) {
                ErrorReporting.report("Unable to write PathSharedPreferences", t);
                mcr.setSucceeded(false);
            } finally {
                // Runs on success and failure alike, keeping the pending count accurate.
                synchronized (prefs) {
                    prefs.pendingWrites--;
                }
            }
        }
    }

    private void notifyListeners(final PathSharedPreferences.MemoryCommitResult result) {
        // With no listeners or no edited keys there is nothing to send; a commit containing only
        // clear() records no keys, so it notifies no one.
        if (result.listeners.isEmpty() || result.changedKeys.isEmpty()) {
            return;
        }

        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // For each changed key, every listener is called in the order of the copied list.
                for (String key : result.changedKeys) {
                    for (OnSharedPreferenceChangeListener listener : result.listeners) {
                        listener.onSharedPreferenceChanged(prefs, key);
                    }
                }
            }
        });
    }
}
}
