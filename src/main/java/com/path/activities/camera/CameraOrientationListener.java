/*
 * Turns raw orientation degrees into 0, 90, 180 or 270 and tells a listener about each change. The
 * listener is held only through a weak reference, so it is not kept alive by this object, and
 * after it is collected changes are silently dropped.
 */
package com.path.activities.camera;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.path.MyApplication;

import java.lang.ref.WeakReference;

public class CameraOrientationListener extends OrientationEventListener {

    private WeakReference<Listener> listenerRef;
    private int orientation = 0;

    public CameraOrientationListener(Listener listener) {
        super(MyApplication.getInstance().getApplicationContext(), SensorManager.SENSOR_DELAY_UI);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onOrientationChanged(int backendOrientation) {
        if (backendOrientation == ORIENTATION_UNKNOWN) return;
        // snap to the nearest multiple of 90 degrees
        int divided = (int) Math.ceil(((double) (backendOrientation - 45)) / 90);
        divided = divided % 4;
        int sensorOrientation = 90 * divided;
        int distance = Math.abs(backendOrientation - this.orientation) % 360;
        // A flip on the same axis (0↔180 or 90↔270) is accepted at once; a quarter turn needs the
        // raw angle at least 60° from the current value, so with current 0, raw 50 is ignored and
        // raw 60 switches to 90.
        if ((this.orientation + sensorOrientation) % 180 == 0 || Math.min(distance, 360 - distance) >= 60) {
            if (sensorOrientation != orientation) {
                int oldValue = orientation;
                orientation = sensorOrientation;
                notifyListener(oldValue, sensorOrientation);
            }
        }
    }

    private void notifyListener(int oldValue, int newValue) {
        Listener listener = listenerRef.get();
        if (listener == null) return;
        listener.onOrientationChange(oldValue, newValue);
    }

    public interface Listener {

        void onOrientationChange(int oldOrientation, int newOrientation);

    }
}
