/*
 * Callbacks for changes in audio focus, one per focus state.
 */
package com.path.common.util.audio;

public interface AudioFocusListener  {
    void onFocusGained();
    void onFocusLostTemporarily();
    void onFocusDucked();
    void onFocusLost();
}
