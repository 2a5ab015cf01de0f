package com.path.base.fps;

import android.app.Activity;
import android.graphics.Color;
import android.view.Choreographer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.views.SafePopupWindow;

import java.util.Locale;

/**
 * Wraps a singular {@link Choreographer} and {@link TextView} to display the
 * current FPS to the user.
 */
class FpsPopup extends SafePopupWindow {
    /**
     * One second in nanoseconds, both the sampling window and the scale that turns a frame count
     * into frames per second.
     */
    private static long sampleInterval = TimeUtil.millisToNanos(1000L);

    TextView fpsView;
    Choreographer choreographer;
    Activity activity;

    /**
     * running gates showing and dismissing the popup, enabled gates showing, and sampling gates
     * frame callbacks.
     */
    boolean running = false;
    boolean enabled = false;
    boolean sampling = false;

    private long lastFrameNanos;
    private int frameCount = 0;
    /**
     * Posted rather than run directly, so a show task already queued sees running as false before
     * the dismiss happens.
     */
    private final Runnable dismissRunnable = this::dismissIfIdle;
    private String fpsText = "None";
    final Runnable showRunnable = new PopupShowTask(this);
    private Choreographer.FrameCallback frameCallback = new FrameSampler(this);

    public FpsPopup(Activity activity) {
        super(activity);

        // Long.MIN_VALUE marks "no frame seen yet", so the first frame only sets the base
        // timestamp.
        this.lastFrameNanos = Long.MIN_VALUE;
        this.activity = activity;

        // Setup the choreographer callback.
        choreographer = Choreographer.getInstance();

        // Setup the text view.
        fpsView = new TextView(activity);
        fpsView.setTextColor(Color.WHITE);
        fpsView.setBackgroundColor(Color.BLACK);

        // Setup the popup.
        setContentView(fpsView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Enabled but not running until the next call to start().
        running = false;
        // Starts enabled but not running, so a show task runs only after start().
        enabled = true;
    }

    /**
     * Each call posts another delayed show task and another frame callback, so repeated calls can
     * queue more than one of each.
     */
    public void start() {
        // Starts collecting data immediately.
        running = true;
        sampling = true;

        // Shows the popup after a delay.
        ThreadUtil.postDelayed2(showRunnable, 2000l);
        scheduleFrames();
    }

    /**
     * Removes the pending frame callback and clears sampling, so a callback already queued returns
     * without rescheduling.
     */
    public void stop() {
        // Stops collecting data immediately.
        running = false;
        sampling = false;
        choreographer.removeFrameCallback(frameCallback);

        // Dismisses after the pending posts have run.
        ThreadUtil.post2(dismissRunnable);
    }

    /**
     * Dismisses only when not restarted since stop() was called.
     */
    private void dismissIfIdle() {
        if (running) return;
        dismiss();
    }

    /**
     * Clears enabled before stop(), so any later show task returns while the dismiss posted by
     * stop() still runs.
     */
    public void destroy() {
        sampling = false;
        enabled = false;
        stop();
    }

    /**
     * Resets the counter so the first sample does not include frames from an earlier run.
     */
    public void scheduleFrames() {
        frameCount = 0;
        choreographer.postFrameCallback(frameCallback);
    }

    /**
     * Invoked for each frame.
     * @param frameNanos The time of the frame render in nanoseconds.
     */
    void onFrame(long frameNanos) {
        // lastFrameNanos is never reset, so after a restart the first window spans the time spent
        // stopped.
        if (lastFrameNanos == Long.MIN_VALUE) {
            // First frame, set the base timestamp and reset the counter so it begins at 0.
            this.lastFrameNanos = frameNanos;
            this.frameCount = 0;
        } else {
            // Value of a nanosecond is 10^-9 so a one second sample rate is 10^9.
            frameCount++;
            // Example: 59 frames over 1.0 s gives 59 * 1e9 / 1.0e9 = 59.00.
            long deltaNanos = frameNanos - lastFrameNanos;
            // Updates only after more than a full second has passed, so the text changes at most
            // about once per window.
            if (deltaNanos > sampleInterval) {
                // Update the framerate.
                float framerate = ((float) frameCount) * sampleInterval / deltaNanos;

                // Reset the values for next period.
                this.lastFrameNanos = frameNanos;
                this.frameCount = 0;

                // Update the redered text.
                fpsText = String.format(Locale.US, "%.2f", framerate);
                if (fpsView != null) {
                    fpsView.setText(fpsText);
                }
            }
        }
    }
}
