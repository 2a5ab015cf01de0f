/*
 * Contract for refreshing an activity's toolbar and for showing or hiding it.
 */
package com.path.base.activities;

public interface ActivityCallbacks {
    void onToolbarUpdate();
    void setToolbarVisible(boolean visible);
}
