package com.path.util.audio;

import android.media.AudioManager;

import javax.annotation.Nullable;

public class AudioFocusControllerSupported implements AudioFocusController {
    @Nullable
    AudioFocusListener listener;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Read once into a local so a concurrent abandonFocus() nulling the field cannot slip
            // in between the check and the call.
            final AudioFocusListener l = listener;
            if (l != null) {
                // All gain kinds map to one callback; codes not listed here are ignored.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        l.onFocusGained();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        l.onFocusLost();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        l.onFocusLostTransient();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        l.onFocusLostTransientCanDuck();
                        break;
                }
            }
        }
    };

    @Override
    public boolean requestFocus(AudioManager audioManager, AudioFocusListener listener, int streamType, boolean fromUserSelection) {
        // Set before requesting, so a callback fired during the request reaches the new listener.
        this.listener = listener;

        int durationHint;
        // Short system, notification and DTMF sounds ask only for transient, duckable focus. Other
        // streams get permanent focus only when the user chose to play.
        switch (streamType) {
            case AudioManager.STREAM_SYSTEM:
            case AudioManager.STREAM_NOTIFICATION:
            case AudioManager.STREAM_DTMF:
                durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                break;
            default:
                durationHint = fromUserSelection ? AudioManager.AUDIOFOCUS_GAIN : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        }

        // The same focusChangeListener instance must be passed to abandonAudioFocus, or the
        // platform will not match the release to this request.
        return audioManager.requestAudioFocus(focusChangeListener, streamType, durationHint) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public boolean abandonFocus(AudioManager audioManager) {
        // Cleared first so no callback reaches the old listener while focus is being released.
        listener = null;
        return audioManager.abandonAudioFocus(focusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
