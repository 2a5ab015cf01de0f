/*
 * Keeps the moment data for one composer screen plus the Activity it is attached to between attach
 * and detach. On a moment type selection the data is taken from the saved bundle, else from the
 * launching intent, else created new with the chosen type. Activity results either replace the
 * data or finish the screen, and they are ignored while no Activity is attached.
 */
package com.path.talk.activities.composers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.path.base.activities.composers.MomentComposer;
import com.path.base.activities.composers.MomentDataStub;
import com.path.base.activities.composers.MomentTypeStub;
import com.path.base.util.ActivityHelper;

public class MomentComposerPresenter implements MomentComposer {

    private DummyMomentData data;
    private Activity activity;

    @Override
    public void bindMoment(MomentDataStub potentialData) {
        // The cast throws ClassCastException for any MomentDataStub that is not a DummyMomentData.
        setData((DummyMomentData) potentialData);
    }

    @Override
    public MomentDataStub getMomentData() {
        return getData();
    }

    public DummyMomentData getData() {
        return data;
    }

    public void setData(DummyMomentData data) {
        this.data = data;
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void detach() {
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After detach, results are dropped entirely, including the data update under code 778.
        if(activity == null ) return;

        // result code 778 carries updated moment data in the "data" extra
        if(resultCode == 778) {
            // The Intent parameter shadows the field, so this.data is needed; a missing extra sets
            // the data to null.
            this.data = (DummyMomentData) data.getSerializableExtra("data");
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // pass the successful result on and finish
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onMomentTypeSelected(MomentTypeStub momentTypeStub, Bundle bundle) {
        // The saved bundle wins over the intent, so a recreated screen keeps its edits instead of
        // reloading the original extra.
        if(bundle != null) {
            DummyMomentData newData = (DummyMomentData) bundle.getSerializable("momentData");
            if(newData != null) {
                data = newData;
                return;
            }
        }

        // load from the launching intent
        DummyMomentData potentialMoment = activity != null ? ActivityHelper.getSerializableExtra(activity.getIntent(), DummyMomentData.class) : null;
        if(potentialMoment != null) {
            this.data = potentialMoment;
            return;
        }

        // create a new one
        this.data = new DummyMomentData();
        // Only a freshly created object gets the selected type; restored data keeps whatever type
        // it already held.
        data.setMomentType(momentTypeStub);
    }
}
