/*
 * Callbacks carrying a time in milliseconds for a tick, a seek and a reset.
 */
package com.path.camera;

public interface ProgressListener {
    void onTick(long timeMillis);
    void onSeek(long timeMillis);
    void onReset(long timeMillis);
}
