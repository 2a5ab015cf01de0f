/*
 * Callback from SleepNotificationController: wakeUp true when sleep ends, false when it starts.
 */
package com.path.activities.support;

public interface SleepAwakeListener {
    void onSleepAwake(boolean wakeUp);
}
