/*
 * Background task that asks the web service to drop one registration ID; C2DMPathServerRegistrar
 * pairs it with UnregisterCallbacks.
 */
package com.path;

import java.util.concurrent.Callable;

class UnregisterCallable implements Callable<Void> {
    final C2DMPathServerRegistrar registrar;
    final String regId;

    UnregisterCallable(C2DMPathServerRegistrar c2DMPathServerRegistrar, String regId) {
        registrar = c2DMPathServerRegistrar;
        this.regId = regId;
    }

    @Override
    public Void call() {
        registrar.webServiceClient.unregisterDevice(regId);
        return null;
    }
}
