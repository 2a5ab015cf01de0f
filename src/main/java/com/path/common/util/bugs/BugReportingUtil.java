/*
 * Sink for bug messages and throwables, passed alone or together.
 */
package com.path.common.util.bugs;

public interface BugReportingUtil {

    void track(String message);
    void track(String message, Throwable throwable);
    void track(Throwable throwable);
}
