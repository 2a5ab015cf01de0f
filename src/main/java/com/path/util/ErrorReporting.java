/*
 * Funnels messages and exceptions into one record routine. It logs locally, sends the message text
 * to the crash log, and forwards an exception only when one was given and debug logging is off.
 * The exception it forwards wraps the original as its cause.
 */
package com.path.util;

import com.path.base.UserSession;

import javax.annotation.Nullable;

import roboguice.util.Ln;

public class ErrorReporting {
    static BugReportingUtil bugReporter = BugReportingUtil.getInstance();

    public static void logMessage(String message){
        record(message, null, null);
    }

    public static void reportException(String message, Throwable t){
        record(message, t, null);
    }


    public static void logMessage(String message, UserSession session){
        record(message, null, session);
    }

    /**
     * E.g. message "sync failed" with a session gives "sync failed | UserSession = <session>".
     * With a null message only the session text appears, without the separator. The logMessage
     * overloads pass no Throwable, so they never reach bugReporter.
     */
    public static void record(@Nullable String message, Throwable t, UserSession session){
        StringBuilder messageBuilder = new StringBuilder();
        if(message != null) {
            messageBuilder.append(message);
            if(session != null)
                messageBuilder.append(" | UserSession = ");
        }

        Ln.e(t, message);

        if(session != null){
            messageBuilder.append(session.toString());
        }

        // A new Throwable carries the combined text while initCause keeps the original stack trace
        // attached.
        Throwable developerThrowable = new Throwable(messageBuilder.toString());

        if(t != null){
            developerThrowable.initCause(t);
        }

        CrashlyticsWrapper.log(message);
        if(!Ln.isDebugEnabled() && t != null) {
            bugReporter.reportException(developerThrowable);
        }
    }





}
