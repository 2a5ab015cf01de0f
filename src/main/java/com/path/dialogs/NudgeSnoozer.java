/*
 * Sets the session's low-friends last-seen timestamp, in epoch milliseconds, ahead of the current
 * time.
 */
package com.path.dialogs;

import com.path.base.UserSession;

public class NudgeSnoozer {
    public static void snooze() {
        // two days from now
        UserSession.getInstance().setLowFriendsLastSeen(System.currentTimeMillis() + 172800000L);
    }
}
