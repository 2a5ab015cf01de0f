package com.path.util.audio;

/**
 * CanDuck means playback may continue at reduced volume, as in AudioUtils.duckAudio.
 */
public interface AudioFocusListener {
    public void onFocusGained();
    public void onFocusLost();
    public void onFocusLostTransient();
    public void onFocusLostTransientCanDuck();
}
