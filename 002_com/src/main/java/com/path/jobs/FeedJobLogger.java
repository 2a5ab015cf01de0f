package com.path.jobs;

import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;

import java.util.Locale;

class FeedJobLogger implements com.birbit.android.jobqueue.f.a_2 {
    @Override
    public boolean a() {
        return Logger.isDebugEnabled();
    }

    @Override
    public void a(String text, Object... args) {
        Logger.debug(text, args);
    }

    @Override
    public void a(Throwable t, String text, Object... args) {
        ErrorReporting.report(String.format(Locale.getDefault(), text, args), t);
    }

    @Override
    public void b(String text, Object... args) {
        ErrorReporting.report(String.format(Locale.getDefault(), text, args));
    }

    @Override
    public void c(String text, Object... args) {
        Logger.verbose(text, args);
    }
}
