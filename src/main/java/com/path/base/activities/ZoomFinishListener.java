/*
 * Notified once a zoom transition has finished.
 */
package com.path.base.activities;

public interface ZoomFinishListener {
    void onZoomFinished();
}
