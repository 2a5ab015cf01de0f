package com.path.base;

import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.path.base.util.ThreadUtil;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class PathSharedPreferences$PathEditor implements Editor {
    private final Map<String, Object> edits;
    private boolean cleared;
    final PathSharedPreferences prefs;

    PathSharedPreferences$PathEditor(PathSharedPreferences prefs) {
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
            // Clearing is applied before this editor's own edits, so puts made after clear() still
            // take effect.
            cleared = true;
            edits.clear();
            return this;
        }
    }

    @Override
    public boolean commit() {
        PathSharedPreferences$MemoryCommitResult result = prepareCommit();
        try {
            result.latch.await();
        } catch (InterruptedException e) {
            // Gives up waiting, but the write stays queued and may still succeed. Listeners are
            // not notified.
            return false;
        }

        notifyListeners(result);
        return result.succeeded;
    }

    @Override
    public void apply() {
        PathSharedPreferences$MemoryCommitResult result = prepareCommit();
        // Listeners are told at once, before the value reaches disk.
        notifyListeners(result);
    }

    private PathSharedPreferences$MemoryCommitResult prepareCommit() {
        final PathSharedPreferences$MemoryCommitResult result = commitToMemory();
        PathSharedPreferences.executor.execute(new Runnable() {
            @Override
            public void run() {
                writeResult(result);
            }
        });
        return result;
    }

    private PathSharedPreferences$MemoryCommitResult commitToMemory() {
        PathSharedPreferences$MemoryCommitResult result = new PathSharedPreferences$MemoryCommitResult();

        synchronized (prefs) {
            if (prefs.pendingWrites > 0) {
                // only clone if we have pending writers
                prefs.cache = new HashMap<String, Object>(prefs.cache);
            }
            // Decremented in writeResult once the write finishes, whether it succeeded or failed.
            prefs.pendingWrites++;

            synchronized (this) {
                if (cleared) {
                    prefs.cache.clear();
                    cleared = false;
                }

                for (Map.Entry<String, Object> e : edits.entrySet()) {
                    String key = e.getKey();
                    Object value = e.getValue();
                    // Every edited key is reported as changed, even if its value stays the same. A
                    // clear() on its own reports no keys.
                    result.changedKeys.add(key);

                    if (value == this) {
                        prefs.cache.remove(key);
                    } else {
                        prefs.cache.put(key, value);
                    }
                }
                edits.clear();
            }
            result.listeners.addAll(prefs.listeners);
            // A full copy of the map is written, so each write stores the whole state.
            result.values.putAll(prefs.cache);
        }

        return result;
    }

    final void writeResult(PathSharedPreferences$MemoryCommitResult mcr) {
        // Writes run one at a time on the executor in commit order, so the last commit's snapshot
        // ends up on disk.
        synchronized (prefs.lock) {
            try {
                prefs.writeMap(mcr.values);
                mcr.setSucceeded(true);
            } catch (Throwable t) {
                ErrorReporting.reportError("Unable to write PathSharedPreferences", t);
                mcr.setSucceeded(false);
            } finally {
                synchronized (prefs) {
                    prefs.pendingWrites--;
                }
            }
        }
    }

    private void notifyListeners(final PathSharedPreferences$MemoryCommitResult result) {
        if (result.listeners.isEmpty() || result.changedKeys.isEmpty()) {
            return;
        }

        // Listeners are called through ThreadUtil.post, not on the committing thread, one call per
        // key and listener.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                for (String key : result.changedKeys) {
                    for (OnSharedPreferenceChangeListener listener : result.listeners) {
                        listener.onSharedPreferenceChanged(prefs, key);
                    }
                }
            }
        });
    }
}
