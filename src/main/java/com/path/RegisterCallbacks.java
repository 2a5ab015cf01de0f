/*
 * Result handler for a server registration. On success the ID is saved in C2DMPrefs, so the stored
 * ID changes only after the server accepts it; on failure only an error is logged and the stored
 * ID stays as it was.
 */
package com.path;

import com.path.base.tasks.BaseBackgroundRunnableCallbacks;

import roboguice.util.Ln;

class RegisterCallbacks extends BaseBackgroundRunnableCallbacks<Void>{
    final C2DMPathServerRegistrar registrar;
    final String regId;

    RegisterCallbacks(C2DMPathServerRegistrar c2DMPathServerRegistrar, String regId) {
        registrar = c2DMPathServerRegistrar;
        this.regId = regId;
    }

    @Override
    public void onResult(Void data) {
        Ln.i("C2DM Registration ID successfully sent to ExampleApp: %s", regId);
        registrar.prefs.setRegistrationId(regId);
    }

    @Override
    public void onException(Throwable t) {
        Ln.e(t, "Error while sending C2DM Registration ID to ExampleApp. RegId tried to send was: %s", regId);
    }
}
