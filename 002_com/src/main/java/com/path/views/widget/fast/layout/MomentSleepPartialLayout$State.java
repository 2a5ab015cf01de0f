package com.path.views.widget.fast.layout;

/**
 * Selects the photo child setState inflates and decides when the emotion button shows.
 */
public enum MomentSleepPartialLayout$State {
        feed,
        permalink
    }
