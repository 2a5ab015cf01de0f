/*
 * Shows a small popup with the measured frame rate over an activity, following the activity's
 * lifecycle. The helper registers with BaseActivityHelper, shows the window on start, hides it on
 * stop, and kills it and unregisters on destroy. FPSWindow counts Choreographer frames while
 * capturing is true, reposting its frame callback each frame and updating the text about once a
 * second. Showing and dismissing the popup run later through ThreadUtil, so the shown flag at run
 * time decides the outcome, and once enabled is false neither runnable acts again.
 */
package com.path.base.activities.test;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.path.base.util.ActivityLifecycleAdapter;
import com.path.base.util.BaseActivityHelper;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.views.PathPopupWindow;
import com.path.common.util.ApiVersions;

import java.util.Locale;

@TargetApi(16)
public class FPSWindowHelper extends ActivityLifecycleAdapter {
    Activity activity;
    private FPSWindow window;

    public FPSWindowHelper(Activity activity) {
        this.activity = activity;

        BaseActivityHelper.getHelperFromContext(activity).addCallback(this);

        window = new FPSWindow(activity);
        // The window is shown here at construction as well as on every onStart.
        window.show();
    }

    public static boolean isSupported() {
        return ApiVersions.aboveEq(16);
    }

    @Override
    public void onStart() {
        window.show();
    }

    @Override
    public void onStop() {
        // Stopping only hides the window, so a later onStart can show it again.
        window.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        window.kill();
        BaseActivityHelper.getHelperFromContext(activity).removeCallback(this);
    }

    static class FPSWindow extends PathPopupWindow {
        boolean shown = false;
        boolean enabled = false;
        boolean capturing = false;
        /**
         * One second in nanoseconds, the unit of Choreographer frame times.
         */
        private static long reportInterval = TimeUtil.millisToNanos(1000);
        Activity activity;
        Choreographer choreographer;
        private String fpsText = "None";
        TextView textView;

        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // After kill, enabled is false and a late hide does nothing.
                if (!enabled) {
                    return;
                }

                // Checks again because show may have run after this hide was posted.
                if (!shown) {
                    dismiss();
                }
            }
        };

        final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }

                // Runs 2 seconds after show, anchored to the content view with a 200 by 200 offset
                // from the bottom right.
                if (shown) {
                    View v = activity.findViewById(android.R.id.content);
                    if (v != null) {
                        showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 200, 200);
                    } else {
                        // content view not ready yet, retry later
                        ThreadUtil.postDelayed(showRunnable, 500);
                    }
                }
            }
        };

        public FPSWindow(Activity activity) {
            super(activity);
            this.activity = activity;

            choreographer = Choreographer.getInstance();

            textView = new TextView(activity);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.BLACK);
            setContentView(textView);

            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            shown = false;
            enabled = true;
        }

        public void show() {
            shown = true;
            capturing = true;

            ThreadUtil.postDelayed(showRunnable, 2000);

            startFrameCounting();
        }

        public void hide() {
            shown = false;
            capturing = false;
            // Removes the pending frame callback so counting stops now instead of at the next
            // frame.
            choreographer.removeFrameCallback(frameCallback);
            ThreadUtil.post(hideRunnable);
        }

        public void kill() {
            capturing = false;
            // Clearing enabled first makes the hide posted by hide() return early; the popup is
            // dismissed directly on the next line.
            enabled = false;
            hide();
            dismiss();
        }

        public void startFrameCounting() {
            frameCount = 0;
            choreographer.postFrameCallback(frameCallback);
        }

        final void onFrame(final long frameTimeNanos) {
            // The first frame only sets the baseline time.
            if (lastFrameTime == Long.MIN_VALUE) {
                lastFrameTime = frameTimeNanos;
                frameCount = 0;
                return;
            }

            ++frameCount;
            final long timeDelta = frameTimeNanos - lastFrameTime;
            if (timeDelta > reportInterval) {
                // Frames scaled to one report interval, e.g. 61 frames over 1.02 seconds gives 61
                // times 1e9 over 1.02e9, about 59.80.
                final float fps = (float) frameCount * reportInterval / timeDelta;
                lastFrameTime = frameTimeNanos;
                frameCount = 0;
                fpsText = String.format(Locale.US, "%.2f", fps);
                if (textView != null) {
                    textView.setText(fpsText);
                }
            }
        }

        private long lastFrameTime = Long.MIN_VALUE;
        private int frameCount = 0;
        private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Reposts itself only while capturing, so clearing the flag ends the loop.
                if(capturing) {
                    FPSWindow.this.onFrame(frameTimeNanos);
                    choreographer.postFrameCallback(this);
                }
            }
        };
    }
}
