/*
 * Simulates a damped pendulum whose pull comes from the device tilt. Tilt arrives through
 * onAngleChanged as an offset. A self-reposting Handler tick every 10 ms steps the velocity and
 * angle. When the angle has moved far enough, the tick rebuilds one shared rotation Matrix about a
 * pivot taken from the sticker icon dimensions and pushes it to every listener that is still
 * alive. The constructor starts ticking and registers for orientation updates straight away. stop
 * ends the tick chain and start resumes it.
 */
package com.path.base.activities.store;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Handler;

import com.path.base.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Pendulum implements StoreOrientationListener.Listener, Runnable {
    final int length = 50;
    final double gravity = -0.1962;
    final int tickInterval = 10;
    double acceleration;
    double angularVelocity = 0;
    final double timeScale = 0.1; // slows down the pendulum
    double angle = 0;
    double lastAngle = 0;
    final Handler handler;

    int pivotX;
    int pivotY;
    private int offset = 0;

    private Matrix matrix;

    private long lastUpdateTime;
    private boolean running = false;
    private List<WeakReference<Pendulum.Listener>> listeners;

    public Pendulum(Context context, Handler handler, StoreOrientationListener orientationListener) {
        this.handler = handler;

        matrix = new Matrix();

        Resources resources = context.getResources();
        // The pivot sits at the horizontal middle of a sticker icon and at the hook height, so the
        // icon swings about its hanging point.
        pivotX = resources.getDimensionPixelSize(R.dimen.store_grid_item_icon_sticker_width) / 2;
        pivotY = resources.getDimensionPixelSize(R.dimen.store_grid_item_hook_height);

        orientationListener.addListener(this);

        lastUpdateTime = System.currentTimeMillis();
        running = true;
        listeners = new ArrayList<WeakReference<Pendulum.Listener>>();
        // The first tick is posted here, so a new Pendulum is already running without a call to
        // start.
        handler.postDelayed(this, tickInterval);
    }

    public void setOffset(int offset) {
      this.offset = offset;
    }

    /**
     * The clock is reset so the first step after a pause does not count the paused time.
     * removeCallbacks makes sure only one tick chain exists.
     */
    public void start() {
        if(!running) {
            lastUpdateTime = System.currentTimeMillis();
            running = true;
            handler.removeCallbacks(this);
            handler.postDelayed(this, tickInterval);
        }
    }

    /**
     * The pending tick still fires once, sees running false and returns without reposting, which
     * ends the loop.
     */
    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        if(!running) {
            return;
        }

        final long curTime = System.currentTimeMillis();
        final long timeDelta = curTime - lastUpdateTime;
        lastUpdateTime = curTime;

        // get the device's orientation
        double orientationAngle = toRadians(StoreOrientationListener.angleDifference(lastAngle, offset));

        // calculate the acceleration using the orientation
        final double timeStep = (timeDelta / tickInterval) * timeScale;
        acceleration = gravity * Math.sin(orientationAngle);

        // calculate the new velocity using the acceleration
        angularVelocity += acceleration * timeStep;
        angularVelocity *= 0.955; // friction damps the oscillation

        // calculate the position using the new velocity
        angle += timeStep * angularVelocity * 3;

        // contrain between swing limits
        if (angle < -0.3) {
            angle = -0.3;
            angularVelocity = 0.0;
        } else if (angle > 0.3) {
            angle = 0.3;
            angularVelocity = 0.0;
        }

        // check if the icon's angle changed enough to warrant a redraw
        double newAngle = toDegrees(angle);
        // Only changes of at least 0.09 degrees rebuild the matrix and notify the listeners.
        // Smaller movements leave lastAngle unchanged, so they add up until they cross the
        // threshold.
        if (Math.abs(newAngle - lastAngle) >= 0.09) {
            lastAngle = newAngle;

            updateMatrix((float) lastAngle);
        }

        handler.postDelayed(this, tickInterval);
    }

    private static double toRadians(double angleInDegrees) {
        return angleInDegrees * Math.PI / 180.0f;
    }

    private static double toDegrees(double angleInRadians) {
        return angleInRadians * 180.0f / Math.PI;
    }

    @Override
    public void onAngleChanged(int angle) {
        // Halves the reported angle before it becomes the offset; for example, 45 gives 22.5f,
        // which Math.round makes 23.
        setOffset(Math.round(angle / 2f));
    }

    /**
     * A new listener gets the current matrix at once, so it does not wait for the next redraw.
     * Listeners are held only weakly, so the caller must keep its own reference for updates to
     * keep arriving.
     */
    public synchronized void addListener(Pendulum.Listener listener) {
        listeners.add(new WeakReference<Pendulum.Listener>(listener));
        if(matrix != null) {
            listener.onMatrixChanged(matrix);
        }
    }

    private synchronized void updateMatrix(float angle) {
        // reset the matrix
        matrix.reset();

        // pendulum move
        matrix.postRotate(-angle, pivotX, pivotY);

        for (WeakReference<Pendulum.Listener> listenerRef : listeners) {
            Pendulum.Listener listener = listenerRef.get();
            // Entries whose listener has been collected are skipped but never removed from the
            // list.
            if(listener != null) {
                listener.onMatrixChanged(matrix);
            }
        }
    }

public interface Listener {
    void onMatrixChanged(Matrix matrix);
}
}
