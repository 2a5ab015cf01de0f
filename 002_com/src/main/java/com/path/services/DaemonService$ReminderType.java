package com.path.services;

public enum DaemonService$ReminderType {
    UNKNOWN,
    PHOTO,
    MUSIC;

    /**
     * All three actions for a type map back to it. null and unrecognized actions give UNKNOWN.
     */
    public static DaemonService$ReminderType fromAction(String action) {
        if ("action_posting_photos".equals(action) || "action_dismiss_posting_photos".equals(action) || "action_disable_posting_photos".equals(action)) {
            return PHOTO;
        }
        if ("action_posting_music".equals(action) || "action_dismiss_posting_music".equals(action) || "action_disable_posting_music".equals(action)) {
            return MUSIC;
        }
        return UNKNOWN;
    }

    /**
     * dismiss takes precedence over disable. With neither set, the plain posting action is
     * returned. UNKNOWN returns null.
     */
    public String getAction(boolean dismiss, boolean disable) {
        switch (this) {
            case PHOTO:
                if (dismiss) {
                    return "action_dismiss_posting_photos";
                }
                return disable ? "action_disable_posting_photos" : "action_posting_photos";
            case MUSIC:
                if (dismiss) {
                    return "action_dismiss_posting_music";
                }
                return disable ? "action_disable_posting_music" : "action_posting_music";
            default:
                return null;
        }
    }
}
