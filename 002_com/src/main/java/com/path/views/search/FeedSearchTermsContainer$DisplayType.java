package com.path.views.search;

/**
 * Current screen state; saved and restored by ordinal, so the constant order is part of the saved
 * state.
 */
enum DisplayType {
    UNDEFINED,
    SEARCHING,
    SHOWING,
    HIDING,
    EMPTY,
    ERROR_NO_ITEMS,
    ERROR_NO_CONNECTION,
    SUGGESTIONS,
    AUTO_COMPLETE,
    SEARCH_DISABLED
}
