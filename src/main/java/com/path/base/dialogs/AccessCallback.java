package com.path.base.dialogs;

/**
 * Told the user's answer to a request for access: sync is true for sharing (uploading) the data, false for
 * reading it on the phone only.
 */
public interface AccessCallback {
    void onAccessResult(boolean sync, boolean granted);
}
