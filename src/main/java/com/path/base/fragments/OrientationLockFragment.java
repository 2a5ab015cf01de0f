/*
 * Base for overlay fragments that may unlock screen rotation while shown and put it back on
 * dismissal. On attach it records the activity's requested orientation and the current display
 * rotation. checkAnnouncement switches to sensor orientation, and restoreOrientation, also run on
 * back press, restores the recorded orientation and reports whether the display rotated in
 * between.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.path.R;
import com.path.base.util.BaseViewUtils;

public abstract class OrientationLockFragment extends BaseFragment {
    private int originalOrientation;
    private int originalRotation;
    private boolean dismissed = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        originalOrientation = activity.getRequestedOrientation();
        originalRotation = BaseViewUtils.getDisplayRotation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.Theme_Path_Transparent_NoAnim);
    }

    protected boolean isAutoRotateEnabled() {
        // A fragment with no context counts as having auto-rotate on; otherwise the system
        // accelerometer rotation setting must equal 1.
        return getContext() == null
                || Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public boolean onBackPressed() {
        // Back always restores the orientation and returns true, whatever restoreOrientation
        // reports.
        restoreOrientation();
        return true;
    }

    protected void checkAnnouncement() {
        // The change is skipped when auto-rotate is off, leaving the orientation untouched, or
        // when sensor orientation was already requested at attach time.
        if (isAutoRotateEnabled() &&  originalOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    protected boolean restoreOrientation() {
        // dismissed is set first and never cleared; isDismissed reports it to subclasses.
        dismissed = true;
        boolean hasRotated = originalRotation != BaseViewUtils.getDisplayRotation();
        if (isAutoRotateEnabled() && getActivity().getRequestedOrientation() != originalOrientation) {
            getActivity().setRequestedOrientation(originalOrientation);
        }
        return hasRotated;
    }

    protected boolean isDismissed() {
        return dismissed;
    }
}
