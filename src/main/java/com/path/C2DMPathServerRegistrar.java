/*
 * Sends registration and unregistration of a push ID to the web service on the injected executor;
 * the paired callbacks update the ID stored in C2DMPrefs.
 */
package com.path;

import com.google.inject.Inject;
import com.path.base.tasks.BackgroundRunnable;

import java.util.concurrent.Executor;

public class C2DMPathServerRegistrar {

    @Inject
    C2DMPrefs prefs;
    @Inject
    WebServiceClient webServiceClient;
    @Inject
    private Executor executor;

    /**
     * Returns at once; the server call and its callbacks run through the executor.
     */
    public void registerWithServer(final String regId) {
        executor.execute(new BackgroundRunnable<Void>(
                new RegisterCallable(this, regId),
                new RegisterCallbacks(this, regId)
        ));
    }

    public void unregisterFromServer(final String regId) {
        executor.execute(new BackgroundRunnable<Void>(
                new UnregisterCallable(this, regId),
                new UnregisterCallbacks(this, regId)
        ));
    }
}
