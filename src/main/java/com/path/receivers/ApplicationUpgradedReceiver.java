/*
 * Runs when the app is upgraded and decides whether the current user sees the simple tutorials
 * again. The version stored in the user session is compared with SIMPLE_TUTORIAL_VERSION. A lower
 * or missing version turns the tutorials and the upgrade tutorial on and records the new version;
 * otherwise the tutorials are turned off. Nothing happens without a session or user id.
 */
package com.path.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.base.UserSession;
import com.path.util.tutorial.SimpleTutorialManager;

import roboguice.util.Ln;

public class ApplicationUpgradedReceiver extends BroadcastReceiver {

    /**
     * Raising this makes users who already saw a lower version get the tutorials again after the
     * next upgrade.
     */
    private static final int SIMPLE_TUTORIAL_VERSION = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Ln.i("nux ApplicationUpgradedReceiver onReceive");
        String userId = null;
        int existingTutorialVersionString = -1;
        final UserSession currentSession =  UserSession.getInstance();
        if(currentSession != null) {
            userId = currentSession.getUserId();
            existingTutorialVersionString = currentSession.getAlreadyShownSimpleTutorialVersion();
        }

        Ln.i("nux SIMPLE_TUTORIAL_VERSION: %s       existingTutorialVersionString: %s", SIMPLE_TUTORIAL_VERSION, existingTutorialVersionString);
        if(userId != null) {
            // With stored 0, 1 > 0 enables and records 1; on the next upgrade stored 1 fails both
            // tests, so the tutorials are disabled.
            if(existingTutorialVersionString < 0 || SIMPLE_TUTORIAL_VERSION > existingTutorialVersionString) {
                SimpleTutorialManager.getInstance().enableTutorialsForUser(userId);
                SimpleTutorialManager.getInstance().setUpgradeTutorialEnabled(userId);
                currentSession.setAlreadyShownSimpleTutorialVersion(SIMPLE_TUTORIAL_VERSION);
            } else {
                SimpleTutorialManager.getInstance().disableTutorialsForUser(userId);
            }
        }
    }
}
