package com.path;

class StrictModeWrapper {
    private StrictModeWrapper() {
    }

    /**
     * Intentionally empty, so DEBUG builds behave like release here.
     */
    static void enableStrictMode() {
        // Strict mode is currently not enabled.
    }
}
