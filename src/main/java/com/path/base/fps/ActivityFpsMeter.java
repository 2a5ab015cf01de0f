package com.path.base.fps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;

import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycleAdapter;

/**
 * Shows the frame rate of an activity in a popup until the activity stops.
 */
@TargetApi(16)
public class ActivityFpsMeter extends ActivityLifecycleAdapter {
    private FpsPopup popup;
    Activity activity;
    /**
     * Registers for lifecycle callbacks and starts sampling at once, so the popup appears before
     * the first pause or stop.
     */
    public ActivityFpsMeter(Activity activity) {
        this.activity = activity;
        ActivityHelper.getHelper((Context) activity).addLifecycleListener(this);
        popup = new FpsPopup(activity);
        popup.start();
    }

    @Override
    public void onPause() {
        // Sampling started in the constructor keeps running while paused.
        super.onPause();
    }

    /**
     * A new intent is treated as a stop, which tears down the popup and unregisters this listener.
     */
    @Override
    public void onNewIntent() {
        onStop();
    }
    
    /**
     * Destroys the popup and removes this listener, so later lifecycle events no longer reach a
     * destroyed popup.
     */
    @Override
    public void onStop() {
        super.onStop();
        popup.destroy();
        ActivityHelper.getHelper((Context) activity).removeLifecycleListener(this);
    }
}
