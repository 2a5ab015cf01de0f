/*
 * Turns orientation sensor readings into a clamped tilt offset from the display rotation, and
 * pushes each change to registered listeners. The constructor stores a base angle from
 * readDisplayRotation in CENTER. Each known reading goes through wrapDelta to get a signed offset,
 * which is clamped to ±CLAMP_LIMIT. A reading is sent only when the clamped value differs from the
 * previous one. Listeners are held through weak references and are notified under this object's
 * lock.
 */
package com.path.activities.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.FROYO)
public class StoreOrientationListener extends OrientationEventListener {
    private static final String TAG = "OR";

    /**
     * Largest offset magnitude, in degrees, that is ever reported to listeners.
     */
    private static final int CLAMP_LIMIT = 60;

    /**
     * Base angle taken once at construction; a later display rotation does not change it.
     */
    private final int CENTER;

    /**
     * Last clamped offset sent; starting at 0 means a first reading that clamps to 0 notifies
     * nobody.
     */
    private int lastOrientation = 0;

    @Override
    public boolean canDetectOrientation() {
        // Reports false on FROYO itself even when the superclass finds a sensor.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && super.canDetectOrientation();
    }

    public int readDisplayRotation(Context context) {
        int base;

        int rotation = ( (WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // The quarter turns are mirrored: ROTATION_90 gives 270 and ROTATION_270 gives 90, while 0
        // and 180 map to themselves.
        switch (rotation) {
        case Surface.ROTATION_0:
            base = 0;
            break;
        case Surface.ROTATION_90:
            base = 270;
            break;
        case Surface.ROTATION_180:
            base = 180;
            break;
        case Surface.ROTATION_270:
            base = 90;
            break;
        default:
            base = 0;
        }

        return base;
    }

    public interface Listener {
        public void onRotationChanged(int newRotation);
    }

    public int getBaseRotation() {
        return CENTER;
    }

    /**
     * Unsigned shortest distance between two angles, for example 350 and 10 give 20.
     */
    private static int angleDistance(int a, int b) {
        int delta = Math.abs(a - b);
        return (delta > 180) ? (360 - delta) : (delta);
    }
    
    /**
     * Signed difference a - b folded once into -180..180, for example 10 and 350 give -340, which
     * becomes 20; a single fold assumes both inputs lie within 0..360.
     */
    public static double wrapDelta(double a, double b) {
        double delta = a - b;
        if(delta < -180) {
            //wrap around (360)
            delta  = 360 + delta;
        } else if(delta > 180) {
            //wrap around (360)
            delta -= 360;
        }
        return delta;
    }
    
    /**
     * Integer twin of the double overload, with the same single fold and the same input range.
     */
    public static int wrapDelta(int a, int b) {
        int delta = a - b;
        if(delta < -180) {
            //wrap around (360)
            delta  = 360 + delta;
        } else if(delta > 180) {
            //wrap around (360)
            delta -= 360;
        }
        return delta;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 means the orientation is unknown, so the reading is skipped and lastOrientation is
        // kept.
        if (orientation != -1) {
            Log.d(TAG, "" + orientation);
            // clamp the offset from the base rotation to [-CLAMP_LIMIT, CLAMP_LIMIT]
            int adjustedOrientation = wrapDelta(orientation, CENTER);
            if (adjustedOrientation < -CLAMP_LIMIT)
                adjustedOrientation = -CLAMP_LIMIT;
            else if (adjustedOrientation > CLAMP_LIMIT)
                adjustedOrientation = CLAMP_LIMIT;

            if (adjustedOrientation != lastOrientation) {
                lastOrientation = adjustedOrientation;
                notifyListeners(lastOrientation);
            }
        }
    }

    public StoreOrientationListener(Context context) {
        // The sensor listener keeps the application context at SENSOR_DELAY_UI rate, but the
        // rotation is read through the context that was passed in.
        super(context.getApplicationContext(), SensorManager.SENSOR_DELAY_UI);
        CENTER = readDisplayRotation(context);
    }


    /**
     * Weak entries are never removed; cleared ones stay in the list and are skipped when
     * notifying.
     */
    private List<WeakReference<Listener>> listeners = new LinkedList<WeakReference<Listener>>();
    /**
     * Shares the lock with addListener, so callbacks run while this object's monitor is held.
     */
    private synchronized void notifyListeners(int rotation) {
        for (WeakReference<Listener> listenerRef : listeners) {
            Listener listener = listenerRef.get();
            if (listener != null)
                listener.onRotationChanged(rotation);
        }
    }


    public synchronized void addListener(Listener newListener) {
        listeners.add(new WeakReference<Listener>(newListener));
    }
}
