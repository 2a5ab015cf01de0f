/*
 * Chooses which place-picker activity to start for a MomentData and hands the picked place data
 * back to the caller. intentFor is the entry point for both pickers, and this activity is the
 * fallback. onPlaceSelected wraps the updated MomentData in a result intent, sets RESULT_OK and
 * finishes.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.composers.ComposePlaceActivity;
import com.path.server.path.request.MomentData;
import com.path.util.GoogleAppHelper;
import com.path.common.util.IntentBuilder;

public class ChoosePlaceActivity extends ComposePlaceActivity {
    /**
     * Uses the map picker when the maps library is present; otherwise uses this activity. Both
     * return the updated MomentData.
     */
    public static Intent intentFor(Activity activity, MomentData deps) {
        if (GoogleAppHelper.hasMapsLibrary()) {
            return ChoosePlaceMapActivity.intentFor(activity, deps);
        } else {
            return new IntentBuilder(activity, ChoosePlaceActivity.class)
                    .putMomentData(deps)
                    .build();
        }
    }

    /**
     * Built without an activity class, so the intent only carries the MomentData back to the
     * caller.
     */
    private static Intent buildResultIntent(MomentData momentData) {
        return new IntentBuilder()
                .putMomentData(momentData)
                .build();
    }

    @Override
    protected void onPlaceSelected(MomentData updatedData) {
        setResult(RESULT_OK, buildResultIntent(updatedData));
        finish();
    }
}
