package com.path.views.search;

/**
 * Whether search is allowed; anything but ENABLED shows the disabled message.
 */
enum SearchMode {
    DISABLED,
    LANGUAGE_UNAVAILABE,
    ENABLED
}
