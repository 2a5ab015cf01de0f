/*
 * Result handler for server unregistration. On success the stored ID is cleared only if it still
 * equals the removed one, so dropping a stale ID does not wipe a newer registration; for example,
 * with "A" stored, removing "B" keeps "A". Failures are only logged.
 */
package com.path;

import com.path.base.tasks.BaseBackgroundRunnableCallbacks;
import com.path.common.util.guava.Objects;

import roboguice.util.Ln;

class UnregisterCallbacks extends BaseBackgroundRunnableCallbacks<Void> {
    final C2DMPathServerRegistrar registrar;
    final String regId;

    UnregisterCallbacks(C2DMPathServerRegistrar c2DMPathServerRegistrar, String regId) {
        registrar = c2DMPathServerRegistrar;
        this.regId = regId;
    }

    @Override
    public void onResult(Void data) {
        Ln.i("C2DM Registration ID successfully deleted from ExampleApp: %s", regId);

        if (Objects.equal(registrar.prefs.getRegistrationId(), regId)) {
            registrar.prefs.setRegistrationId("");
        }
    }

    @Override
    public void onException(Throwable t) {
        Ln.e(t, "Error while deleting C2DM Registration ID to ExampleApp. RegId tried to delete was: %s", regId);
    }
}
