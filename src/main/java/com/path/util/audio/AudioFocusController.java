package com.path.util.audio;

import android.media.AudioManager;

/**
 * Manages global audio focus between competing streams.
 */
public interface AudioFocusController {

    /**
     * Returns true only when focus was granted; the listener then receives later focus changes.
     */
    public boolean requestFocus(AudioManager audioManager, AudioFocusListener listener, int streamType, boolean fromUserSelection);

    /**
     * Returns true only when the platform reports the release as granted.
     */
    public boolean abandonFocus(AudioManager audioManager);
}
