package com.path.common.util.bugs;

import com.path.base.App;
import com.path.base.activities.support.NuxSession;
import com.path.common.util.Logger;

/**
 * Reports errors that the app survives: each is logged and handed to the bug reporter.
 */
public class ErrorReporting {

    public static void report(String message) {
        Logger.error(message);
        bugReporter().track(message);
    }

    public static void report(Throwable t) {
        Logger.error(t);
        bugReporter().track(t);
    }

    public static void report(String message, Throwable t) {
        Logger.error(t, message);
        bugReporter().track(message, t);
    }

    /**
     * Leaves a trace of a new account in the reports; the password is not included.
     */
    public static void signup(NuxSession session) {
        bugReporter().track("signup: " + session.emailAddress);
    }

    public static void setUserIdentifier(String userId, String username) {
        CrashlyticsWrapper.setUserIdentifier(userId, username);
    }

    private static BugReportingUtil bugReporter() {
        return App.get(BugReportingUtil.class);
    }
}
