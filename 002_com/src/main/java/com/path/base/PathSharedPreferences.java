package com.path.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.path.common.util.IOUtils;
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
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * SharedPreferences kept as one JSON file in app storage. Loading and every write run on one
 * shared single-thread executor, so they happen in the order they were queued.
 */
public class PathSharedPreferences implements SharedPreferences {

    final Context context;
    final Object lock;
    boolean loaded;

    final String name;
    final String fileName;

    /**
     * Guarded by this. Readers wait until loaded is true. Editors replace the whole map while
     * writes are still pending, so a snapshot already handed out is never changed.
     */
    Map<String, Object> cache;
    int pendingWrites;

    final List<OnSharedPreferenceChangeListener> listeners;

    private static final String fileSuffix = ".prefs";
    static final TypeReference<Map<String, Object>> mapTypeReference = new TypeReference<Map<String, Object>>() { };

    /**
     * One thread for all instances. A load queued in the constructor runs before any write queued
     * after it.
     */
    static final Executor executor = Executors.newSingleThreadExecutor();

    public PathSharedPreferences(Context context, String name) {
        // The application context is kept so no Activity is held for the life of this object.
        this.context = context.getApplicationContext();
        this.name = name;
        this.fileName = name + fileSuffix;

        lock = new Object();

        cache = Maps.newHashMap();
        listeners = Lists.newArrayList();
        pendingWrites = 0;
        // This returns at once. Readers block in awaitLoaded until the background read finishes.
        load();
    }

    @Override
    public Map<String, ?> getAll() {
        synchronized(this) {
            awaitLoaded();
            // Returns a copy, so callers can't change the cache.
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
        return getValue(s, Long.class, l);
    }

    @Override
    public float getFloat(String s, float v) {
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
        synchronized (this) {
            // Waits for loading, so the editor's changes land on top of the stored values rather
            // than being replaced by them.
            awaitLoaded();
        }
        return new PathSharedPreferences$PathEditor(this);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // Not synchronized; commits copy this list under the prefs monitor.
        listeners.add(onSharedPreferenceChangeListener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        listeners.remove(onSharedPreferenceChangeListener);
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
                    // for.
                    map = new ObjectMapper().readValue(context.openFileInput(fileName), mapTypeReference);
                } catch (FileNotFoundException e) {
                    // nothing saved yet
                } catch (Throwable t) {
                    ErrorReporting.reportError("Error loading prefs", t);
                }

                synchronized(PathSharedPreferences.this) {
                    // Set even when reading fails, so readers never wait forever. A missing or
                    // unreadable file leaves the empty cache in place.
                    loaded = true;
                    if (map != null) {
                        cache = map;
                    }
                    PathSharedPreferences.this.notifyAll();
                }
            }
        });
    }

    private void awaitLoaded() {
        // A loop, so spurious wakeups are handled. An interrupt is swallowed and waiting goes on,
        // so the thread's interrupt flag is lost.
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
            // for as a Long.
            if (!valueType.isInstance(v)) {
                // an Integer stored value is accepted where a Long is requested
                if (valueType == Long.class && Integer.class.isInstance(v)) {
                    v = Long.valueOf(((Integer)v).longValue());
                } else {
                    v = defaultValue;
                }
            }
            return (T) v;
        }
    }

    /**
     * Overwrites the whole file in private mode. Callers hold prefs.lock so two writes never
     * overlap.
     */
    final void writeMap(Map<String, Object> map) throws IOException {
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE), 8 * 1024);
            new ObjectMapper().writeValue(os, map);
        } finally {
            IOUtils.closeQuietly(os);
        }
    }
}
