package com.path.base.helpers;

import com.path.common.util.Logger;

/**
 * Records taps on views that have no analytics event of their own (such as section headers),
 * by name, in the log.
 */
public class ClickTracker {
    private ClickTracker() {
    }

    public static void track(String name) {
        Logger.info("click: %s", name);
    }
}
