package com.path.util;

/**
 * Which side of the bubble the scale-in grows from.
 */
public enum WorkoutPopup$PopupAnimation$InOrigin  {
        LEFT,
        RIGHT
    }
