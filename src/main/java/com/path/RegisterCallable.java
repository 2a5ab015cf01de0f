package com.path;

import java.util.concurrent.Callable;

/**
 * Registers the device, flagging whether the ID came from GCM or C2DM.
 */
class RegisterCallable implements Callable<Void> {
    final C2DMPathServerRegistrar registrar;
    final String regId;

    RegisterCallable(C2DMPathServerRegistrar c2DMPathServerRegistrar, String regId) {
        registrar = c2DMPathServerRegistrar;
        this.regId = regId;
    }

    @Override
    public Void call() {
        // Reads the flag at run time, so it reflects the last getSenderId call. A GCM ID goes up as
        // the push device ID, a C2DM one as the device token.
        boolean useGcm = C2DMReceiver.isUseGcm();
        registrar.webServiceClient.registerDevice(useGcm ? null : regId, useGcm ? regId : null);
        return null;
    }
}
