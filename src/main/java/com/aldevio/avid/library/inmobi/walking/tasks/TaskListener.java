/*
 * Callback that WalkingTask invokes once a task has produced its result.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

public interface TaskListener
{
    void onTaskFinished(WalkingTask task);
}
