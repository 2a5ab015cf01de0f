package com.path.server.path.model2;

public enum Purchase$Status {
    purchased, cancelled, refunded;

    /**
     * Maps an ordinal back to a status; any out-of-range value, such as -1 or 3, becomes
     * cancelled.
     */
    public static Purchase$Status valueOf(int i) {
        Purchase$Status[] values = Purchase$Status.values();
        if (i >= 0 && i < values.length) return values[i];
        return cancelled;
    }
}
