package com.path.base.util;

/**
 * SOUND uses the sound pool, VIBRATE vibrates only when asked, SILENT does nothing.
 */
public enum Sounds$Feedback {
    SOUND, VIBRATE, SILENT;
}
