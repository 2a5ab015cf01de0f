package com.path.util.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.path.common.util.Ln;

import javax.annotation.Nullable;

public class AudioUtils {

    /**
     * Audio focus needs API 8 (FROYO); older devices get the stub that always succeeds.
     */
    public static AudioFocusController createFocusController() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                ? new AudioFocusControllerSupported()
                : new AudioFocusControllerStub();
    }

    public static void unduckAudio(@Nullable MediaPlayer mp) {
        if (mp != null) {
            try {
                // Full volume on both channels undoes duckAudio.
                final float volume = 1.0f;
                mp.setVolume(volume, volume);
            } catch (Throwable t) {
                Ln.w(t, "Unable to un-duck audio");
            }
        }
    }

    public static void duckAudio(@Nullable MediaPlayer mp) {
        if (mp != null) {
            try {
                // 15% volume on both channels. Errors are only logged, since setVolume can throw
                // when the player is in the wrong state.
                final float volume = 0.15f;
                mp.setVolume(volume, volume);
            } catch (Throwable t) {
                Ln.w(t, "Unable to duck audio");
            }
        }
    }

    public static float getStreamVolumeRatio(AudioManager audioManager, int streamType) {
        // Current over maximum level, e.g. 5 of 15 gives about 0.33.
        return (float)audioManager.getStreamVolume(streamType) / (float)audioManager.getStreamMaxVolume(streamType);
    }
}
