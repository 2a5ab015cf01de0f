/*
 * Contract for gaining and giving up audio focus through a platform AudioManager.
 */
package com.path.common.util.audio;

import android.media.AudioManager;

public interface AudioFocusController {
    boolean requestFocus(AudioManager audioManager, AudioFocusListener listener, int streamType, boolean isFinishing);
    boolean abandonFocus(AudioManager audioManager);
}
