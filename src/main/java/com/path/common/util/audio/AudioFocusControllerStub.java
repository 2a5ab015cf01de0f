/*
 * No-op focus controller that reports every request and abandon as granted without calling the
 * AudioManager.
 */
package com.path.common.util.audio;

import android.media.AudioManager;

public class AudioFocusControllerStub implements AudioFocusController {
    @Override
    public boolean requestFocus(AudioManager audioManager, AudioFocusListener listener, int streamType, boolean isFinishing) {
        return true;
    }

    @Override
    public boolean abandonFocus(AudioManager audioManager) {
        return true;
    }
}
