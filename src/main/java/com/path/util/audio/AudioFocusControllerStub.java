package com.path.util.audio;

import android.media.AudioManager;

/**
 * Used where the platform has no audio focus API; every call reports success so callers proceed as
 * if focused.
 */
public class AudioFocusControllerStub implements AudioFocusController {
    @Override
    public boolean requestFocus(AudioManager audioManager, AudioFocusListener listener, int streamType, boolean fromUserSelection) {
        return true;
    }

    @Override
    public boolean abandonFocus(AudioManager audioManager) {
        return true;
    }
}
