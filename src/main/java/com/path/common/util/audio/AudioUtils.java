/*
 * Static helpers for MediaPlayer volume and audio focus. createAudioFocusController always returns
 * the platform-backed controller. The duck and unduck helpers ignore a null player and log any
 * failure instead of throwing.
 */
package com.path.common.util.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.path.common.util.Ln;

public class AudioUtils {

    /**
     * Ducked volume is 15% of full on each channel, and 1.0 restores full volume.
     */
    private static final float VOLUME_DUCK = 0.15f;
    private static final float VOLUME_UNDUCK = 1.0f;

    public static AudioFocusController createAudioFocusController() {
        return new AudioFocusControllerSupported();
    }

    public static void unDuckAudio(MediaPlayer player) {
        if (player != null) {
            try {
                player.setVolume(VOLUME_UNDUCK, VOLUME_UNDUCK);
            } catch (Throwable exception) {
                Ln.w(exception, "Unable to un-duck audio");
            }
        }
    }

    public static void duckAudio(MediaPlayer player) {
        if (player != null) {
            try {
                player.setVolume(VOLUME_DUCK, VOLUME_DUCK);
            } catch (Throwable exception) {
                Ln.w(exception, "Unable to duck audio");
            }
        }
    }

    public static void release(MediaPlayer player) {
        if (player != null) {
            // Unlike the volume helpers, this does not catch exceptions thrown by release.
            player.release();
        }
    }

    public static float calculateVolume(AudioManager audioManager, int streamType) {
        int current = audioManager.getStreamVolume(streamType);
        int max = audioManager.getStreamMaxVolume(streamType);
        // Float division gives a fraction of the maximum, so 5 of 15 gives 0.333. A maximum of 0
        // yields NaN or Infinity.
        return (float) current / max;
    }
}
