/*
 * Defers C2DM registration: scheduleRegistration queues a task that, after a delay of 30 * 1000,
 * registers the application context with the sender id from C2DMReceiver.
 */
package com.path;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.base.util.ThreadUtil;

@Singleton
public class C2DMRegistrationHelper {
    @Inject
    private C2DMPathServerRegistrar serverRegistrar;

    private final Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            com.google.android.c2dm.C2DMessaging.register(C2DMRegistrationHelper.this.appContext, C2DMReceiver.getSenderId());
        }
    };
    /**
     * Read through MyApplication.getInstance when the helper is created, so the application object
     * must already exist by then.
     */
    Context appContext = MyApplication.getInstance().getApplicationContext();

    public void scheduleRegistration() {
        ThreadUtil.runDelayed(registerTask, 30 * 1000);
    }
}
