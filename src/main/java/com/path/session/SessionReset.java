package com.path.session;

import com.path.activities.support.PostNuxSession;
import com.path.base.UserSession;

/**
 * Drops the state a sign-up in progress has gathered, so the new-user flow starts over.
 */
public class SessionReset {

    public static void reset() {
        UserSession.getInstance().reset();
        PostNuxSession.reset();
    }
}
