/*
 * Simulates a damped pendulum that swings toward an offset set from device orientation and turns
 * its angle into a rotation Matrix for registered listeners. The constructor subscribes to the
 * orientation listener and starts a loop right away: each run posts itself again on the Handler
 * every 10 ms while running is true. stop only clears the flag, so the loop ends at its next tick.
 * Each tick moves the angle with gravity and damping, clamps it, rebuilds the matrix and hands it
 * to listeners that are still alive.
 */
package com.path.activities.store;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;

import com.path.R;
import com.path.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Pendulum implements StoreOrientationListener.Listener, Runnable {
    private static final String TAG = "pendulum";

    static final double GRAVITY = -9.81;
    final int length = 50;
    /**
     * Equals GRAVITY / length (-9.81 / 50), the g/L term of the pendulum equation.
     */
    final double gravityCoefficient = -0.1962;
    final int updateIntervalMs = 10;

    double angularVelocity = 0;
    final double timeScale = 0.1;
    double angle = 0;
    double angleDegrees = 0;
    private int offsetDegrees = 0;
    /**
     * In radians, about 28.6 degrees each way.
     */
    private final double maxAngle = 0.5;
    double acceleration;
    private boolean running = false;
    private long lastUpdateTime;

    private Matrix matrix;
    int pivotX;
    int pivotY;
    /**
     * Weak references mean registering a listener does not keep it alive; cleared references are
     * skipped when the matrix is sent out.
     */
    private List<WeakReference<Pendulum.Listener>> listeners;
    final Handler handler;

    public Pendulum(Context context, Handler handler, StoreOrientationListener orientationListener) {
        this.handler = handler;
        this.matrix = new Matrix();
        pivotX = context.getResources().getDimensionPixelSize(R.dimen.pendulum_image_width) / 2;
        pivotY = context.getResources().getDimensionPixelSize(R.dimen.pendulum_scooter_y);
        orientationListener.addListener(this);
        lastUpdateTime = System.currentTimeMillis();
        running = true;
        listeners = new ArrayList<WeakReference<Pendulum.Listener>>();
        handler.postDelayed(this, updateIntervalMs);
    }

    public void setOffsetDegrees(int degrees) {
        offsetDegrees = degrees;
    }

    public void start() {
        if (!running) {
            running = true;
            // Removing any pending post first keeps two loops from running at once after a stop
            // and start within one interval.
            handler.removeCallbacks(this);
            handler.postDelayed(this, updateIntervalMs);
        }
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        if (running) {
            final long now = System.currentTimeMillis();
            final long timeDifference = now - lastUpdateTime;
            lastUpdateTime = now;

            // The sine below uses the gap between the current angle and the orientation offset, as
            // returned by wrapDelta.
            final double radians = toRadians(StoreOrientationListener.wrapDelta(angleDegrees, offsetDegrees));
            // integer division: elapsed time is counted in whole update intervals
            final double timeRatio = timeDifference / updateIntervalMs * timeScale;

            acceleration = gravityCoefficient * Math.sin(radians);
            angularVelocity += acceleration * timeRatio;

            // damping
            angularVelocity *= 0.955;
            angle += timeRatio * angularVelocity * 3;

            // Hitting either limit also zeroes the velocity, so the swing stops dead there instead
            // of bouncing.
            if (angle < -maxAngle) {
                angle = -maxAngle;
                angularVelocity = 0;
            } else if (angle > maxAngle) {
                angle = maxAngle;
                angularVelocity = 0;
            }

            // Kept in degrees because the next tick feeds it back into wrapDelta.
            angleDegrees = toDegrees(angle);
            updateMatrix((float) angleDegrees);
            handler.postDelayed(this, updateIntervalMs);
        }
    }


    private static double toRadians(int degrees) {
        return Math.PI * degrees / 180;
    }

    private static double toRadians(double degrees) {
        return Math.PI * degrees / 180;
    }

    private static double toDegrees(double radians) {
        return 180 * radians / Math.PI;
    }

    @Override
    public void onRotationChanged(int degrees) {
        // Halves the device rotation, rounding half up: 45 gives 23, and -45 gives -22.
        setOffsetDegrees(Math.round(degrees / 2f));
    }

    public synchronized void addListener(Pendulum.Listener listener) {
        listeners.add(new WeakReference<Pendulum.Listener>(listener));
    }

    /**
     * Synchronized with addListener so the list is not changed while it is being iterated.
     */
    private synchronized void updateMatrix(float angleDegrees) {
        matrix.reset();
        if (ViewUtils.getDisplayDensityDpi() == ViewUtils.DisplayDensityDpi.xxhdpi) {
            matrix.postScale(1.5f, 1.5f);
            // The post calls take effect in order, so the scale and shift come first and the
            // rotation turns the scaled image about the pivot.
            matrix.postTranslate(pivotX / 3, 0);
        }
        matrix.postRotate(-angleDegrees, pivotX, pivotY);
        // Every listener gets the same Matrix object, which is reset on the next tick.
        for (WeakReference<Pendulum.Listener> reference : listeners) {
            Pendulum.Listener listener = reference.get();
            if (listener != null) {
                listener.onMatrixChanged(matrix);
            }
        }
    }

/**
 * Called on each tick with the freshly rebuilt rotation matrix.
 */
public interface Listener {
    void onMatrixChanged(Matrix matrix);
}
}
