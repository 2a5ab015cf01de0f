/*
 * Forwards activity results to a FacebookSessionManager's CallbackManager so the Facebook login
 * flow receives its outcome, and detaches itself from the manager's ActivityHelper on stop.
 */
package com.path.facebook;

import android.content.Intent;

import com.path.base.util.ActivityLifecycleAdapter;

class FacebookActivityCallback extends ActivityLifecycleAdapter {
    final FacebookSessionManager manager;

    FacebookActivityCallback(FacebookSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(manager.loginManager != null) {
            manager.loginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        // Deregistration happens only while loginManager is set; after removal, later activity
        // results no longer reach loginManager through this callback.
        if(manager.loginManager != null) {
            manager.activityHelper.removeLifecycleListener(this);
        }
        super.onStop();
    }
}
