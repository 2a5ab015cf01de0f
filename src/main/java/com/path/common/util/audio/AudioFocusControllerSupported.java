/*
 * Turns platform audio focus changes into calls on an AudioFocusListener. requestFocus stores the
 * listener, picks a focus type from the stream, and registers the one osListener instance with the
 * AudioManager. The AudioManager then reports focus changes to osListener, which forwards them to
 * whichever listener is current. abandonFocus clears the listener and then unregisters that same
 * instance.
 */
package com.path.common.util.audio;

import android.media.AudioManager;

public class AudioFocusControllerSupported implements AudioFocusController {
    AudioFocusListener listener;
    /**
     * Kept in a final field because the AudioManager matches abandonAudioFocus against the exact
     * instance passed to requestAudioFocus.
     */
    private final AudioManager.OnAudioFocusChangeListener osListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Reads the field once into a local so the null check and the call see the same
            // listener even if abandonFocus clears it in between.
            final AudioFocusListener listener = AudioFocusControllerSupported.this.listener;
            if (listener == null) {
                return;
            }

            // All three gain kinds map to onFocusGained, and any focus code not listed is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    listener.onFocusGained();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    listener.onFocusLost();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    listener.onFocusDucked();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    listener.onFocusLostTemporarily();
                    break;
            }
        }
    };

    @Override
    public boolean requestFocus(AudioManager audioManager, AudioFocusListener listener, int streamType, boolean isFinishing) {
        this.listener = listener;
        final int focusType;
        // Short system-style sounds ask for transient focus that lets others duck. Any other
        // stream asks for permanent focus only when isFinishing is true.
        switch (streamType) {
            case AudioManager.STREAM_SYSTEM:
            case AudioManager.STREAM_NOTIFICATION:
            case AudioManager.STREAM_DTMF:
                focusType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                break;
            default:
                focusType = isFinishing ? AudioManager.AUDIOFOCUS_GAIN : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
                break;
        }
        return audioManager.requestAudioFocus(osListener, streamType, focusType) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public boolean abandonFocus(AudioManager audioManager) {
        // Cleared before abandoning so any callback arriving late is dropped by the null check.
        this.listener = null;
        return audioManager.abandonAudioFocus(osListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
