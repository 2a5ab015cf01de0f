/*
 * Drives a snowfall overlay. start creates a SnowFallEngine bound to this view on first use,
 * registers a gravity-sensor listener and starts the engine; stop cancels any pending frame task,
 * unregisters the sensor and stops the engine. As a SnowHost it exposes its size, orientation and
 * the gravity array. updateFlakes stores the latest flake list and posts a SnowPostTask to the
 * main looper, and onDraw paints each flake as two concentric white circles. Sensor registration
 * locks on the SensorManager and rechecks running, so a registration racing with stop is skipped.
 */
package com.path.views.snowfall;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.path.common.util.CommonsViewUtils;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class SnowFallView extends View implements SnowHost {
    // main
    private SensorManager sensorManager;
    /**
     * Non-null only while a listener is registered; unregisterSensor uses it as that marker.
     */
    private Sensor gravitySensor;

    private int width;
    private int height;

    /**
     * Bound to the main looper so updateFlakes can be called from any thread, such as the shared
     * executor.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //======================
    // Engine
    private boolean landscape = false;
    /* package */ float[] gravityValues = new float[3];
    /* package */ final SensorEventListener sensorListener = new SnowSensorListener(this);
    private SnowFallEngine flakeEngine = null;
    private boolean running = false;
    /* package */ boolean sensorPending = false;

    // snow flakes
    private Paint flakePaint = new Paint();
    /* package */ ScheduledFuture<?> flakeTask;
    private List<Snowflake> flakes = null;

    public SnowFallView(Context context) {
        super(context);
    }

    public SnowFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnowFallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only updated on configuration changes, so it reads false until the first change arrives.
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Need to manually call start to have proper lifecycle
     */
    @Override
    public void start() {
        if (flakeEngine == null) {
            flakeEngine = new SnowFallEngine(this);
        }
        running = true;
        // The manager must be set before registerSensor, which returns early when it is null.
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        registerSensor();
        flakeEngine.start();
    }

    /**
     * Need to manually call stop to have proper lifecycle
     */
    @Override
    public void stop() {
        if (flakeEngine != null) {
            if (flakeTask != null) {
                // cancel(true) may interrupt a frame task that is already running.
                flakeTask.cancel(true);
            }
            running = false;
            unregisterSensor();
            // Cleared only after unregisterSensor, which needs the manager.
            sensorManager = null;
            flakeEngine.stop();
        }
    }

    /*package*/
    final void scheduleFrame() {
        // Each frame is computed on the shared executor, off the main thread.
        SnowFallShared.executor.execute(new SnowFrameTask(this));
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    /*package*/
    final void registerSensor() {
        SensorManager manager = sensorManager;
        // running is checked before and again inside the lock, because stop can clear it between
        // the two checks.
        if (!running || manager == null) {
            return;
        }
        synchronized (manager) {
            if (!running) {
                return;
            }
            sensorPending = false;
            gravitySensor = manager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            manager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /*package*/
    final void unregisterSensor() {
        SensorManager manager = sensorManager;
        if (manager == null) {
            return;
        }
        // Locking on the same manager as registerSensor serializes registration against
        // unregistration.
        synchronized (manager) {
            if (gravitySensor == null) {
                return;
            }
            manager.unregisterListener(sensorListener, gravitySensor);
            gravitySensor = null;
        }
    }

    @Override // View
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (flakes == null) {
            return;
        }
        for (Snowflake flake : flakes) {
            flakePaint.setColor(0xffffffff);
            // The outer circle uses the flake's alpha minus 50 at full radius. The inner circle
            // uses full alpha, with the radius reduced by ringWidth unless it is below 1. Example:
            // alpha 200 and radius 5 give a faint ring of alpha 150 around a brighter core.
            flakePaint.setAlpha(flake.getAlpha() - 50);
            c.drawCircle(flake.getX(), flake.getY(), flake.getRadius(), flakePaint);
            flakePaint.setAlpha(flake.getAlpha());
            c.drawCircle(flake.getX(), flake.getY(), flake.getRadius() < 1 ? flake.getRadius() : flake.getRadius() - SnowFallShared.ringWidth, flakePaint);
            if (flake.getX() - flake.getRadius() < 0) {
                float rightSide = flake.getX() - flake.getRadius();
            }
        }
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        // The reported height is the view height plus dpToPxInt(100), so the host height exceeds
        // the visible area.
        this.height = h + CommonsViewUtils.dpToPxInt(getContext(), 100);
    }

    @Override
    public int getDisplayWidth() {
        return width;
    }

    @Override
    public int getDisplayHeight() {
        return height;
    }

    @Override
    public float[] getGraVals() {
        return gravityValues;
    }

    @Override
    public void updateFlakes(List<Snowflake> flakes) {
        // The list reference is replaced rather than copied, and onDraw then iterates it on the
        // main thread.
        this.flakes = flakes;
        mainHandler.post(new SnowPostTask(this));
    }
}
