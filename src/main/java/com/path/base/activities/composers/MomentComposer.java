/*
 * Declares a composer that is attached to and detached from an activity, binds and returns typed
 * moment data, and reacts to type selection and activity results.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface MomentComposer<D extends MomentDataStub> {
    public void bindMoment(D momentData);
    public void attach(Activity activity);
    public void detach();
    public D getMomentData();
    public void onMomentTypeSelected(MomentTypeStub type, Bundle args);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
