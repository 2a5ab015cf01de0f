/*
 * A process-wide, reference-counted cache of sound resources on one SoundPool. loadSounds creates
 * the pool on demand, loads each resource once and raises its count. unloadSounds lowers counts,
 * unloads a sound at zero and releases the whole pool once nothing is loaded. playSound plays only
 * resources that are currently loaded. Only getInstance is synchronized.
 */
package com.path.base.util;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.path.base.App;
import com.path.common.util.Logger;

class SoundPoolManager {

    /**
     * Maps a resource id to its SoundPool sound id. 0, the SparseIntArray default, means not
     * loaded.
     */
    private final SparseIntArray loadedIds = new SparseIntArray();
    /**
     * Number of outstanding loadSounds calls per resource id.
     */
    private final SparseIntArray refCounts = new SparseIntArray();
    private SoundPool soundPool;

    private static SoundPoolManager instance;

    public static synchronized SoundPoolManager getInstance() {
        if (instance == null) {
            instance = new SoundPoolManager();
        }
        return instance;
    }

    private SoundPoolManager() {
    }

    public void loadSounds(int[] indexes) {
        if (soundPool == null) {
            // A maxStreams of 1 means only one sound plays at a time.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        for (int i : indexes) {
            int soundId = loadedIds.get(i);
            // Example: loading the same resource twice loads it once and leaves its count at 2, so
            // two unloads are needed to free it.
            if (soundId == 0) {
                // SoundPool loads asynchronously, so a play right after this may find the sound
                // not yet ready.
                soundId = soundPool.load(App.getInstance(), i, 1);
                loadedIds.put(i, soundId);
                if (Logger.isDebugEnabled()) {
                    Logger.debug("Loaded sound resource %d. Sound ID = %d. SoundPool count = %d", i, soundId, loadedIds.size());
                }
            }

            refCounts.put(i, refCounts.get(i) + 1);
        }
    }

    public void unloadSounds(int[] indexes) {
        for (int i : indexes) {
            int soundId = loadedIds.get(i);
            // Resources that were never loaded are skipped, so extra unloads have no effect.
            if (soundId == 0) {
                continue;
            }

            refCounts.put(i, refCounts.get(i) - 1);
            Logger.debug("Decremented reference count for sound resource %d to %d", i, refCounts.get(i));

            // Sound id and count are dropped together, so a later loadSounds starts the count
            // fresh at 1.
            if (refCounts.get(i) <= 0) {
                refCounts.delete(i);
                loadedIds.delete(i);
                if (soundPool != null) {
                    soundPool.unload(soundId);
                }
                Logger.debug("Sound resource %d has no more references. Unloaded from SoundPool.", i);
            }
        }

        // Checked after the loop even when nothing was unloaded, so calling this with no sounds
        // loaded also releases the pool.
        int count = loadedIds.size();
        Logger.debug("SoundPool count = %d", count);
        if (count == 0) {
            releasePool();
            Logger.debug("No more sounds loaded. SoundPool released.");
        }
    }

    private void releasePool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void playSound(int resourceId, float volume) {
        int soundId = loadedIds.get(resourceId);
        if (soundId == 0) {
            Logger.warn("Sound resource not loaded: %d", resourceId);
            return;
        }

        if (soundPool == null) {
            Logger.warn("SoundPool not initialized");
            return;
        }

        // Same volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
    }

    @Override
    public String toString() {
        return "InternalSoundPool [count=" + loadedIds.size() + "]";
    }
}
