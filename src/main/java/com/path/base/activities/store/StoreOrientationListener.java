/*
 * Turns raw device orientation readings into a tilt relative to the angle that matched the screen
 * rotation at construction, clamps it to plus or minus 30 degrees, and pushes each change to
 * registered listeners. onOrientationChanged drops unknown readings, wraps the difference from
 * CENTER, clamps it, and notifies only when the clamped value differs from the last one sent.
 * Listeners are held by weak reference, so registering does not keep them alive. addListener and
 * notifyListeners synchronize on the instance.
 */
package com.path.base.activities.store;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class StoreOrientationListener extends OrientationEventListener {
    private int lastAngle = 0;
    private List<WeakReference<Listener>> listeners = new LinkedList<>();
    private final int CENTER;

    public static interface Listener {
        public void onAngleChanged(int angleFromCenter);
    }

    public StoreOrientationListener(Context context) {
        super(context.getApplicationContext(), SensorManager.SENSOR_DELAY_UI);
        // Fixed once here; a later change of display rotation does not move the reference angle.
        CENTER = getDisplayAngle(context);
    }

    @Override
    public boolean canDetectOrientation() {
        return Build.VERSION.SDK_INT > 8 && super.canDetectOrientation();
    }

    // Orientation angle that corresponds to the current display rotation
    public int getDisplayAngle(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int rotation = display.getRotation();
        // Maps the screen rotation to the sensor angle at which that rotation reads upright, e.g.
        // ROTATION_90 gives 270.
        switch(rotation) {
            case Surface.ROTATION_90:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Wraps the difference into the range -180 to 180 with a single adjustment, e.g. 350 minus 10
     * is 340, which becomes -20.
     */
    public static double angleDifference (double angle1, double angle2) {
        double diff = angle1 - angle2;

        if (diff < -180) {
            diff += 360;
        } else if (diff > 180) {
            diff -= 360;
        }

        return diff;
    }

    /**
     * Integer form of angleDifference; it is the one used for readings, e.g. 5 minus 270 is -265,
     * which becomes 95.
     */
    public static int normalizeAngleDiff(int a1, int a2) {
        int diff = a1 - a2;

        if (diff < -180) {
            diff += 360;
        } else if (diff > 180) {
            diff -= 360;
        }

        return diff;
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (angle != OrientationEventListener.ORIENTATION_UNKNOWN) {
            Log.d("OR", angle + "");
        } else {
            return;
        }

        int diff = normalizeAngleDiff(angle, CENTER);

        // Clamps to the range -30 to 30, e.g. a reading of 300 against CENTER 0 gives -60, sent as
        // -30.
        int diffAdjusted = Math.max(-30, diff);
        diffAdjusted = Math.min(30, diffAdjusted);

        // lastAngle starts at 0, so a first reading that clamps to 0 notifies nobody.
        if (diffAdjusted != lastAngle) {
            lastAngle = diffAdjusted;
            notifyListeners(lastAngle);
        }
    }

    private synchronized void notifyListeners(int diff) {
        // Cleared references are skipped but stay in the list.
        for (WeakReference<Listener> weakListener : listeners) {
            Listener listener = weakListener.get();
            if (listener != null) {
                listener.onAngleChanged(diff);
            }
        }
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(new WeakReference<>(listener));
    }
}
