package com.path.activities.store;

/**
 * Where the store was opened from. It is passed by name as an intent extra, and unknown is the
 * fallback for a missing or unrecognised name.
 */
public enum StoreActivity$Source{
        menu,
        messaging,
        camera,
        system_activity,
        unknown
    }
