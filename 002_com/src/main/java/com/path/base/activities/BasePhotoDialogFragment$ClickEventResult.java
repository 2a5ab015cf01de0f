package com.path.base.activities;

/**
 * Tells the shared click listener how to change the overlay after handleClick.
 */
public enum BasePhotoDialogFragment$ClickEventResult {
        DO_NOTHING,
        HIDE_OVERLAY,
        NOT_HANDLED
    }
