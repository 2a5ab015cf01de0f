/*
 * Animates a view's layout height by using a Scroller as a timed value source and reposting itself
 * on the main handler once per step until the scroll ends. startResize must be called before
 * start, because start only posts the first step. A null view makes each step a no-op unless a
 * subclass overrides setHeight. onFinished is an empty hook run once the scroller reports it is
 * done.
 */
package com.path.base.views.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.path.base.App;
import com.path.base.util.ThreadUtil;

public class VerticalResizeAnimation implements Runnable {
    private Scroller scroller;
    private int minHeight;
    private int max;
    private View view;
    private boolean running = false;
    private int targetHeight;

    public VerticalResizeAnimation(View view, Interpolator interpolator) {
        scroller = new Scroller(App.getContext(), interpolator);
        this.view = view;
    }

    public VerticalResizeAnimation(View view) {
        this(view, new DecelerateInterpolator(App.getContext(), null));
    }

    public VerticalResizeAnimation() {
        this(null);
    }

    /**
     * The height is carried on the scroller's Y axis: startResize(100, 300, 250) scrolls from Y
     * 100 by dy 200 over 250 ms, with min 100, max 300 and target 300.
     */
    public void startResize(int startHeight, int endHeight, int duration) {
        scroller.startScroll(0, startHeight, 0, endHeight - startHeight, duration);
        minHeight = Math.min(startHeight, endHeight);
        max = Math.max(startHeight, endHeight);
        this.targetHeight = endHeight;
    }

    public void start() {
        running = true;
        ThreadUtil.getMainHandler().post(this);
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int currentHeight = scroller.getCurrY();
            // Clamps the interpolated height to the range between the start and end heights, so an
            // interpolator that overshoots to 320 in the example above still yields 300.
            if (minHeight > currentHeight) {
                currentHeight = minHeight;
            } else if (currentHeight > max) {
                currentHeight = max;
            }
            setHeight(currentHeight);
            // Reposting keeps stepping until computeScrollOffset returns false.
            ThreadUtil.getMainHandler().post(this);
        } else {
            running = false;
            // The exact target is applied at the end, so the view reaches endHeight even after
            // cancel stops the scroller early.
            setHeight(targetHeight);
            onFinished();
        }
    }

    protected void setHeight(int height) {
        // Works on a local copy of the field and skips views that have no layout params yet.
        View view = this.view;
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                view.requestLayout();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void onFinished() {
    }

    public void cancel() {
        // The next posted run sees the scroller finished, snaps to targetHeight and calls
        // onFinished.
        scroller.forceFinished(true);
    }
}
