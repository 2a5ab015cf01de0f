/*
 * Activity helper that ties the ambient location handler to the activity lifecycle. The handler
 * starts on resume and stops on pause. The home intent opens the persistent home feed.
 */
package com.path.util;

import android.content.Context;
import android.content.Intent;

import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.util.BaseActivityHelper;

import javax.inject.Inject;

public class KirbyActivityHelper extends BaseActivityHelper {

    @Inject
    AmbientLocationHandler ambientLocationHandler;

    @Inject
    public KirbyActivityHelper() {
    }

    /**
     * The helper of the activity behind the context, or null when that activity has none of this
     * kind.
     */
    public static KirbyActivityHelper getHelper(Context context) {
        return getHelperFromContext(context);
    }

    public static KirbyActivityHelper from(Context context) {
        // This method behaves the same as getHelper; both return the result of
        // getHelperFromContext.
        return getHelperFromContext(context);
    }

    @Override
    protected Intent createHomeIntent() {
        return PersistentFeedFragment.homeFeedIntent(activity, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler starts after the base resume work and stops after the base pause work, so
        // location tracking runs only while the activity is resumed.
        ambientLocationHandler.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        ambientLocationHandler.stop();
    }
}
