/*
 * Turns raw sensor tilt into rotations of 0, 90, 180 or 270 degrees and reports each accepted
 * change, old and new, to a weakly held listener. Once that listener has been collected, changes
 * are dropped. Events arrive only after the inherited enable() is called.
 */
package com.path.base.activities.camera;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.path.base.App;

import java.lang.ref.WeakReference;

public class CameraOrientationListener extends OrientationEventListener {
    private int lastRotation = 0;
    private WeakReference<Listener> listenerRef;

    public interface Listener {
        public void onOrientationChange(int oldOrientation, int newOrientation);
    }
    public CameraOrientationListener(Listener listener) {
        super(App.getContext(), SensorManager.SENSOR_DELAY_UI);
        listenerRef = new WeakReference<CameraOrientationListener.Listener>(listener);
    }

    @Override
    public void onOrientationChanged(final int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Snap the raw orientation to a multiple of 90 degrees
        int newRotation = ((int) Math.ceil((orientation - 45) / 90.0) % 4) * 90;
        boolean shouldNotify = false;
        // Switching to an adjacent rotation needs a margin of at least 60 degrees
        if ( (lastRotation + newRotation) %180 == 0 || Math.min(Math.abs(orientation - lastRotation), 360 - Math.abs(orientation - lastRotation)) >= 60) {
            shouldNotify = true;
        }
        if (!shouldNotify || newRotation == lastRotation) {
            return;
        }
        int oldRotation = lastRotation;
        lastRotation = newRotation;
        notifyListener(oldRotation, newRotation);
    }

    private void notifyListener(int oldOrientation, int newOrientation) {
        Listener listener = listenerRef.get();
        if (listener != null) {
            listener.onOrientationChange(oldOrientation, newOrientation);
        }
    }
}
