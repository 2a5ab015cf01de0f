/*
 * Adapts the job queue's logger interface to the app. Debug and verbose messages go to Logger, and
 * both error variants format the text with its args under the default locale. They then send it to
 * ErrorReporting, with the throwable when one is given.
 */
package com.path.jobs;

import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;

import java.util.Locale;

class FeedJobLogger implements com.birbit.android.jobqueue.log.CustomLogger {
    @Override
    public boolean isDebugEnabled() {
        return Logger.isDebugEnabled();
    }

    @Override
    public void d(String text, Object... args) {
        Logger.debug(text, args);
    }

    @Override
    public void e(Throwable t, String text, Object... args) {
        ErrorReporting.report(String.format(Locale.getDefault(), text, args), t);
    }

    @Override
    public void e(String text, Object... args) {
        ErrorReporting.report(String.format(Locale.getDefault(), text, args));
    }

    @Override
    public void v(String text, Object... args) {
        Logger.verbose(text, args);
    }
}
