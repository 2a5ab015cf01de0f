/*
 * Starts the map place chooser with a MomentData in its intent, then returns the updated
 * MomentData to the caller as a RESULT_OK result before finishing. Its result contract matches
 * ChoosePlaceActivity, so callers can handle both pickers the same way.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.composers.ComposePlaceMapActivity;
import com.path.server.path.request.MomentData;
import com.path.common.util.IntentBuilder;

public class ChoosePlaceMapActivity extends ComposePlaceMapActivity {
    /**
     * ChoosePlaceActivity.intentFor returns this intent when the maps library is available.
     */
    public static Intent intentFor(Activity activity, MomentData deps) {
        return new IntentBuilder(activity, ChoosePlaceMapActivity.class)
                .putMomentData(deps)
                .build();
    }

    private static Intent buildResultIntent(MomentData momentData) {
        return new IntentBuilder()
                .putMomentData(momentData)
                .build();
    }

    @Override
    protected void onPlaceSelected(MomentData updatedData) {
        // setResult comes before finish so the result reaches the caller.
        setResult(RESULT_OK, buildResultIntent(updatedData));
        finish();
    }
}
