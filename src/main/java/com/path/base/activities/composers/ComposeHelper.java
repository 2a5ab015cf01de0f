/*
 * Declares what a composer helper offers: setup from an existing moment or from a moment type with
 * saved state, reading the moment back, and forwarding activity results, destruction and the host
 * activity.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
Helper object for composer fragment/activities.
*/
public interface ComposeHelper<T extends MomentDataStub> {
    void initFromMoment(T moment);
    void initFromType(MomentTypeStub type, Bundle savedInstanceState);
    T getMomentData();

    void onActivityResult(int reqCode, int resCode, Intent intent);
    void onDestroy();
    void setActivity(Activity activity);
}
