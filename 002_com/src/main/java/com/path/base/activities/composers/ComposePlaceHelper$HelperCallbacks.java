package com.path.base.activities.composers;

/**
 * Receives the moment once a place has been chosen or created.
 */
public interface ComposePlaceHelper$HelperCallbacks {
    void onMomentReady(MomentDataStub moment);
}
