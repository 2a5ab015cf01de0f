package com.path.views.search;

/**
 * Progress of the suggestion list; UNDEFINED means none has arrived.
 */
enum SuggestionsMode {
    UNDEFINED,
    UNSELECTED,
    SELECTING,
    PENDING_DISPLAY,
    PENDING_SELECTION,
    SELECTED
}
