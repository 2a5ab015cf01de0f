/*
 * Runs a full logout and then returns to the splash screen. dispatchStart asks LogoutManager to
 * start logging out, waits when it started, runs the cleanup itself if the manager is no longer
 * logging out after the wait, and always broadcasts to kill all activities. onFinish retries the
 * logout if the session still needs reauthentication, marks the app initialized and shows the
 * splash.
 */
package com.path.activities;

import android.app.Activity;

import com.path.common.util.Logger;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.task.ActivityTask;
import com.path.base.util.performance.PerfAnalyzer;

public class LogoutTask extends ActivityTask<Void> {
    @Override
    public Void call() {
        return dispatchStart();
    }

    final Activity activity;
    final String logoutReason;
    final boolean flag;

    /**
     * The activity argument is the one later passed to showSplash; a, ls and progressBar go to
     * ActivityTask.
     */
    public LogoutTask(Activity activity, Activity a, String ls, boolean progressBar, String logoutReason, boolean flag) {
        super(a, ls, progressBar);
        this.activity = activity;
        this.logoutReason = logoutReason;
        this.flag = flag;
    }

    public Void dispatchStart() {
        LogoutManager logoutManager = LogoutManager.getInstance();
        boolean startedLogout = logoutManager.startLogout(logoutReason, flag);

        if (startedLogout) {
            Logger.log("WAITING FOR FULL LOGOUT...");
            logoutManager.waitForLogout();

            Logger.log("END WAITING FOR FULL LOGOUT...");

            // Reaching here with the manager no longer logging out triggers the cleanup directly;
            // the log message reads this as a wait that ran too long.
            if (!logoutManager.isLoggingOut()) {
                Logger.log("WAITING TO LONG, CLEANUP UP ANYWAY");
                logoutManager.cleanDataAndNotifyApps();
            }
        }

        LogoutManager.sendKillAllActivitiesBroadcast();

        return null;
    }

    @Override
    public boolean isCancelled() {
        return false; //cant be cancelled here
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (UserSession.getInstance().needsReauthentication()) {
            LogoutManager.log("LOGOUT WAS NOT SUCCESSFUL SO TRY AGAIN");
            LogoutManager.getInstance().logout(logoutReason, flag);
            LogoutManager.log("FINISHING FULL LOGOUT");
        }

        PerfAnalyzer.markAppInitialized();
        // The launcher's request code 5 brings the splash result back to it.
        NuxFlowController.getInstance().showSplash(activity, 5);
    }
}
