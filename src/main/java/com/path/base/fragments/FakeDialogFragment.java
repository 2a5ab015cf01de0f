/*
 * Frameless, transparent dialog fragment that can put the activity on sensor rotation while it is
 * shown and restore the requested orientation when leaving. onAttach records the activity's
 * requested orientation and the current screen orientation. lockOrientation switches to sensor
 * rotation, and restoreOrientation, run on back press, marks the fragment finishing, puts back the
 * recorded request and reports whether the screen turned in the meantime. Both changes happen only
 * while the system auto-rotate setting is on.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.path.base.R;
import com.path.base.util.BaseViewUtils;

/**
 * Frameless dialog fragment that restores the activity's requested orientation when it finishes.
 */
public abstract class FakeDialogFragment extends BaseDialogFragment {
    private int originalOrientation;
    private int deviceOrientation;
    private boolean finishing = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        originalOrientation = activity.getRequestedOrientation();
        deviceOrientation = BaseViewUtils.getScreenOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Path_Transparent_NoAnim);
    }

    protected boolean isAccelerometerRotationEnabled() {
        // Without a context the setting counts as on; otherwise ACCELEROMETER_ROTATION is read,
        // and an absent value defaults to 0, meaning off.
        return getContext() == null || android.provider.Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public boolean isBackPressHandled() {
        // Orientation is restored before every back press is reported as handled.
        restoreOrientation();
        return true;
    }

    protected void lockOrientation(){
        if ( isAccelerometerRotationEnabled()
                && originalOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR ){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Marks the fragment as finishing and restores the activity's original requested orientation.
     *
     * @return true if the screen orientation changed since the fragment was attached
     */
    protected boolean restoreOrientation(){
        finishing = true;
        // Compares with the orientation seen at attach; for example, attached in portrait and now
        // in landscape gives true.
        final boolean animate = deviceOrientation != BaseViewUtils.getScreenOrientation();

        if (isAccelerometerRotationEnabled()
                && getActivity().getRequestedOrientation() != originalOrientation){
            getActivity().setRequestedOrientation(originalOrientation);
        }

        return animate;
    }

    public boolean isFinishing() {
        return finishing;
    }
}
