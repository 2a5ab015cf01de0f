/*
 * Sends bug reports to CrashlyticsWrapper and skips blank messages and null throwables. In the
 * two-argument form, a usable message is logged before the exception, and each part is sent on its
 * own check.
 */
package com.path.common.util.bugs;

import org.apache.commons.lang3.StringUtils;

public class CrashlyticsBugReportingUtil implements BugReportingUtil {

    @Override
    public void track(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        CrashlyticsWrapper.logException(throwable);
    }

    @Override
    public void track(String message) {
        if (StringUtils.isNotBlank(message)) {
            CrashlyticsWrapper.log(message);
        }
    }

    @Override
    public void track(String message, Throwable throwable) {
        if (StringUtils.isNotBlank(message)) {
            CrashlyticsWrapper.log(message);
        }

        if (throwable != null) {
            CrashlyticsWrapper.logException(throwable);
        }
    }
}
