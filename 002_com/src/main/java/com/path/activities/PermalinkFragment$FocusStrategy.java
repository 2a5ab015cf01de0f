package com.path.activities;

/**
 * Sets how the comment input is focused when the moment first renders.
 */
public enum PermalinkFragment$FocusStrategy {
    FOCUS_EDIT_TEXT,
    DO_NOT_FOCUS_EDIT_TEXT,
    SCROLL_TO_BOTTOM
}
