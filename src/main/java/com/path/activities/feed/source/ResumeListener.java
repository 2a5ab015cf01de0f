/*
 * Callback run when the manager forwards a resume to resume listeners.
 */
package com.path.activities.feed.source;

public interface ResumeListener {
    void onResume();
}
