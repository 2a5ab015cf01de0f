/*
 * Holds the MomentData being composed for a compose activity and carries it through recreation,
 * result callbacks and teardown. initFromType takes the data from saved state first, then from the
 * activity's intent extra, and otherwise creates a new MomentData of the given type. For the
 * intent path to be used, setActivity must be called before initFromType. onSaveInstanceState
 * writes the data under the same key that initFromType reads back.
 */
package com.path.activities.composers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.path.base.activities.composers.ComposeHelper;
import com.path.base.activities.composers.MomentDataStub;
import com.path.base.activities.composers.MomentTypeStub;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.util.ActivityHelper;

import javax.inject.Inject;

public class KirbyComposeHelper implements ComposeHelper{
    private MomentData momentData;
    private Activity activity;

    @Inject public KirbyComposeHelper() {}

    public MomentDataStub getMomentDataStub() {
        return getMomentData();
    }

    @Override
    public void initFromMoment(MomentDataStub momentData) {
        // The stub is cast to MomentData, so a stub of any other class throws ClassCastException.
        setMomentData((MomentData) momentData);
    }

    public MomentData getMomentData() {
        return momentData;
    }

    public void setMomentData(MomentData momentData) {
        this.momentData = momentData;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        // Clearing the activity makes every later onActivityResult call return early.
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) return;

        // Result code 778 replaces the data with the "data" extra whatever the request code.
        // Otherwise, RESULT_OK for request 0 passes RESULT_OK on and closes the activity.
        if (resultCode == 778) {
            this.momentData = (MomentData) data.getSerializableExtra("data");
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK){
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("momentData", momentData);
    }

    @Override
    public void initFromType(MomentTypeStub momentTypeStub, Bundle previousState) {
        // Saved state takes priority, but only when it actually holds a non-null MomentData under
        // "momentData".
        if (previousState != null) {
            MomentData restoreData = (MomentData) previousState.getSerializable("momentData");
            if (restoreData != null) {
                this.momentData = restoreData;
                return;
            }
        }

        MomentData momentDataFromIntent = activity != null ? ActivityHelper.getExtra(activity.getIntent(), MomentData.class) : null;
        if (momentDataFromIntent  != null) {
            this.momentData = momentDataFromIntent;
        }
        else {
            // Reached when neither saved state nor the intent supplies data, including when no
            // activity has been set.
            momentData = new MomentData();
            momentData.setMomentType(Moment.MomentType.fromMomentTypeStub(momentTypeStub));
        }
    }
}
