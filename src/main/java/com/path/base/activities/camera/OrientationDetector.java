package com.path.base.activities.camera;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.path.base.App;

import java.lang.ref.WeakReference;

/**
 * Follows the device orientation and tells the camera screen the rotation it snaps to. A rotation
 * is reported when it changes, and again whenever an exact rotation is passed in (a screen
 * re-sending its current rotation).
 */
public class OrientationDetector extends OrientationEventListener {
    private final WeakReference<CameraListener> listenerRef;
    private int lastRotation = -1;

    public OrientationDetector(CameraListener listener) {
        super(App.getContext(), SensorManager.SENSOR_DELAY_UI);
        // Held weakly, so the sensor listener does not keep the screen alive.
        listenerRef = new WeakReference<CameraListener>(listener);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Snaps to the nearest multiple of 90: 44 gives 0, 46 gives 90, 350 gives 0.
        int rotation = (((orientation + 45) / 90) % 4) * 90;
        if (rotation == lastRotation && orientation % 90 != 0) {
            return;
        }
        lastRotation = rotation;
        CameraListener listener = listenerRef.get();
        if (listener != null) {
            listener.onRotationChanged(orientation, rotation);
        }
    }
}
