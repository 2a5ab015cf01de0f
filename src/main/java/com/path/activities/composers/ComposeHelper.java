/*
 * Holds the MomentData being composed for an activity. initMomentData restores it from saved
 * state, else takes it from the launch intent, else creates an empty one with the given type.
 * onActivityResult replaces it from a returned result or finishes the activity after a share, and
 * onDestroy drops the activity reference so later result calls do nothing.
 */
package com.path.activities.composers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.request.MomentData;
import com.path.util.ActivityHelper;

import javax.annotation.Nullable;

/*
 * Manages the moment data and activity results for compose activities
 */
public class ComposeHelper {
    public static final int RESULT_CANCELED_CODE = Activity.RESULT_CANCELED;
    /**
     * RESULT_CANCELED is 0, so this result code is 778.
     */
    public static final int RESULT_MOMENT_DATA = Activity.RESULT_CANCELED + 778;

    public static final String MOMENT_DATA_KEY = "momentData";

    @Nullable
    private Activity activity;

    public MomentData momentData;

    public ComposeHelper(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy() {
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = this.activity;
        if (activity != null) {
            if (resultCode == RESULT_MOMENT_DATA) {
                // A returned result with this code replaces the current moment data with its
                // "data" extra.
                MomentData data1 = (MomentData) data.getSerializableExtra("data");
                this.momentData = data1;
            } else if(requestCode == RESULT_CANCELED_CODE && resultCode == Activity.RESULT_OK) {
                // the moment was shared -- finish this activity too
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key as MOMENT_DATA_KEY, which initMomentData reads back.
        outState.putSerializable("momentData", momentData);
    }

    public void initMomentData(@Nullable MomentType momentType, Bundle savedInstanceState) {
        MomentData momentData = null;
        if (savedInstanceState != null) {
            // Saved state wins over the intent extra; a bundle without moment data falls through
            // to the intent.
            momentData = (MomentData) savedInstanceState.getSerializable(ComposeHelper.MOMENT_DATA_KEY);
            if (momentData != null) {
                this.momentData = momentData;
                return;
            }
        }
        Activity activity = this.activity;
        if (activity != null) {
            momentData = ActivityHelper.getExtra(activity.getIntent(), MomentData.class);
        }
        if (momentData != null) {
            this.momentData = momentData;
        } else {
            // momentType may be null, as ComposeMediaActivity passes it.
            this.momentData = new MomentData();
            this.momentData.setMomentType(momentType);
        }
    }

}
