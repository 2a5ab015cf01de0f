/*
 * A singleton whose one action stores a hide-until time in the user session, in epoch
 * milliseconds, set two days past the current time.
 */
package com.path.dialogs;

import com.path.base.UserSession;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LowFriendsDialog {

    final UserSession userSession;

    @Inject
    public LowFriendsDialog(UserSession userSession) {
        this.userSession = userSession;
    }

    public void suppressForTwoDays() {
        userSession.setLowFriendsDialogHiddenUntil(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));
    }
}
