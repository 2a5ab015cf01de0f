/*
 * Draws a stack of layer drawables and, after startFade, blends layer 1 in over layer 0 as alpha
 * rises from 0 to 255 across the given duration, redrawing itself every frame until the fade ends.
 * The layers live in a LayerState. Per-layer padding arrays feed getPadding, bounds layout and
 * intrinsic size, and each layer is inset by the summed padding of the layers below it. The
 * drawable acts as the callback of every layer and forwards their invalidation and scheduling to
 * its own host; mutate copies the LayerState so later changes stay with this instance.
 */
package com.path.base.c;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CrossfadeDrawable extends Drawable implements Drawable.Callback {

    /**
     * Fade states: UNDEFINED and FINISHED draw layer 1 alone, STARTING records the start time at
     * the next draw, and RUNNING blends the two layers.
     */
    private final static int STATE_UNDEFINED = 2;
    private final static int STATE_STARTING = 0;
    private final static int STATE_RUNNING = 1;
    private final static int STATE_FINISHED = 3;

    private int currentAlpha;
    private int fromAlpha;
    private int toAlpha;
    private int duration;
    private long startTime;
    private int state = STATE_UNDEFINED;

    /**
     * A nonzero value is returned by getOpacity in place of the layers' combined opacity.
     */
    private int opacityOverride = 0;

    /**
     * Last padding seen for each layer, indexed like the layers; updatePadding refreshes these
     * arrays and reports any change.
     */
    private int[] leftPadding;
    private int[] topPadding;
    private int[] rightPadding;
    private int[] bottomPadding;

    LayerState layerState;

    /**
     * Scratch Rect reused by updatePadding, so padding updates must not run concurrently.
     */
    private final Rect tempPadding = new Rect();

    /**
     * Set once mutate has copied the LayerState, so later calls do nothing.
     */
    private boolean mutated;

    /**
     * Layers keep their array order, and draw reads indices 0 and 1, so a crossfade needs at least
     * two layers.
     */
    public CrossfadeDrawable(Drawable[] layers) {
        currentAlpha = 0;
        opacityOverride = 0;
        layerState = createLayerState();
        final int numLayers = layers.length;
        final ChildDrawable[] r = new ChildDrawable[numLayers];

        for (int i = 0; i < numLayers; i++) {
            r[i] = new ChildDrawable();
            r[i].drawable = layers[i];
            // Invalidations from each layer now come to this drawable, which forwards them to its
            // own callback.
            layers[i].setCallback(this);
            layerState.childChangingConfigurations |= layers[i].getChangingConfigurations();
        }

        layerState.count = numLayers;
        layerState.children = r;

        // Must come after count is set, since the arrays are sized from it.
        allocatePaddingArrays();
    }

    LayerState createLayerState() {
        return new LayerState(null, this, null);
    }

    /**
     * Alpha starts at 0, so the first frame drawn after this call shows layer 0 alone; duration is
     * in milliseconds, matching SystemClock.uptimeMillis in draw.
     */
    public void startFade(int duration) {
        fromAlpha = 0;
        toAlpha = 255;
        currentAlpha = 0;
        this.duration = duration;
        state = STATE_STARTING;
        invalidateSelf();
    }

    @Override
    public int getChangingConfigurations() {
        // Merges this drawable's own flags, the flags stored in the state and those gathered from
        // the layers.
        return super.getChangingConfigurations()
                | layerState.changingConfigurations
                | layerState.childChangingConfigurations;
    }

    /**
     * Sums the padding of every layer: layers with left padding 4 and 6 give a left of 10. The
     * result is true even when every sum is 0.
     */
    @Override
    public boolean getPadding(Rect padding) {
        padding.left = 0;
        padding.top = 0;
        padding.right = 0;
        padding.bottom = 0;
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            updatePadding(i, array[i]);
            padding.left += leftPadding[i];
            padding.top += topPadding[i];
            padding.right += rightPadding[i];
            padding.bottom += bottomPadding[i];
        }
        return true;
    }

    public int getLayerCount() {
        return layerState.count;
    }

    /**
     * There is no bounds check, so an index outside 0..count-1 throws.
     */
    public Drawable getDrawable(int index) {
        return layerState.children[index].drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean isFading;
        switch (state) {
            case STATE_STARTING:
                // The clock starts at the first draw rather than at startFade, so the fade is
                // timed from the first frame actually drawn.
                startTime = SystemClock.uptimeMillis();
                isFading = true;
                state = STATE_RUNNING;
                break;
            case STATE_RUNNING:
                if (startTime >= 0) {
                    // Example: duration 300 with 150 ms elapsed gives 0.5, so currentAlpha = 0 +
                    // 255 * 0.5 = 127 after truncation; at 300 ms or more the value is clamped to
                    // 1, alpha becomes 255 and the state moves to FINISHED.
                    float normalized = (SystemClock.uptimeMillis() - startTime) / (float) duration;
                    isFading = !(normalized >= 1.0f);
                    normalized = Math.min(normalized, 1.0f);
                    currentAlpha = (int) (fromAlpha + (toAlpha - fromAlpha) * normalized);
                    if (!isFading) state = STATE_FINISHED;
                    break;
                }
                // no start time yet: falls through and draws the top image only
            default:
                isFading = false;
                break;
        }

        int alpha = currentAlpha;
        final ChildDrawable[] array = layerState.children;

        // An empty layer array draws nothing.
        if (array.length == 0) {
            return;
        }

        if (!isFading) {
            //not fading, don't care about alpha, just draw the top image
            array[1].drawable.draw(canvas);
            return;
        }

        // Layer 0 is drawn fully opaque underneath; layer 1 is skipped while alpha is still 0, as
        // on the first frame.
        array[0].drawable.draw(canvas);
        if (alpha > 0) {
            final Drawable d = array[1].drawable;
            d.setAlpha(alpha);
            d.draw(canvas);
            // Resets layer 1 to full opacity, so the plain draws after the fade show it at 255.
            d.setAlpha(0xff);
        }
        // Requests another frame, keeping the fade running until a draw finds it finished.
        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Passes visibility on to every layer, but reports only whether this drawable's own
        // visibility changed.
        boolean changed = super.setVisible(visible, restart);
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            array[i].drawable.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public void setDither(boolean dither) {
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            array[i].drawable.setDither(dither);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Sets alpha on every layer directly; during the fade, draw overrides layer 1's alpha for
        // each frame and then sets it back to 255.
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            array[i].drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            array[i].drawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        if (opacityOverride != 0) {
            return opacityOverride;
        }
        return layerState.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return layerState.isStateful();
    }

    /**
     * Any layer's invalidation is reported as this drawable's, so the host redraws the whole
     * crossfade.
     */
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Scheduling requests from layers are forwarded in the same way, with this drawable as the
        // source; without a callback they are dropped.
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
            throws IOException, XmlPullParserException {
        super.inflate(r, parser, attrs);
        // After inflation the padding arrays may need resizing, and the layers need the current
        // state applied.
        allocatePaddingArrays();
        onStateChange(getState());
    }

    /**
     * Applies the new state to every layer and refreshes its padding. If any padding moved, the
     * layers are laid out again within the current bounds. Returns true if any layer reported a
     * change.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = false;
        boolean paddingChanged = false;

        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            final ChildDrawable r = array[i];
            if (r.drawable.setState(state)) {
                changed = true;
            }
            if (updatePadding(i, r)) {
                paddingChanged = true;
            }
        }

        if (paddingChanged) {
            onBoundsChange(getBounds());
        }

        return changed;
    }

    @Override
    protected boolean onLevelChange(int level) {
        boolean changed = false;
        boolean paddingChanged = false;

        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            final ChildDrawable r = array[i];
            if (r.drawable.setLevel(level)) {
                changed = true;
            }
            if (updatePadding(i, r)) {
                paddingChanged = true;
            }
        }

        if (paddingChanged) {
            onBoundsChange(getBounds());
        }

        return changed;
    }

    /**
     * Each layer gets the bounds shrunk by its own insets plus the padding of all layers before
     * it; for example, bounds left 0, layer 0 left padding 4 and layer 1 left inset 2 give layer 1
     * a left edge of 6.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        int childLeft = 0;
        int childTop = 0;
        int childRight = 0;
        int childBottom = 0;
        for (int i = 0; i < N; i++) {
            final ChildDrawable r = array[i];
            r.drawable.setBounds(
                    bounds.left + r.insetLeft + childLeft,
                    bounds.top + r.insetTop + childTop,
                    bounds.right - r.insetRight - childRight,
                    bounds.bottom - r.insetBottom - childBottom);
            childLeft += leftPadding[i];
            childRight += rightPadding[i];
            childTop += topPadding[i];
            childBottom += bottomPadding[i];
        }
    }

    /**
     * The widest layer wins, counting its own insets and the horizontal padding of the layers
     * before it; with no layers the result is -1.
     */
    @Override
    public int getIntrinsicWidth() {
        int width = -1;
        int padX = 0;
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            final ChildDrawable r = array[i];
            int w = r.drawable.getIntrinsicWidth()
                    + r.insetLeft + r.insetRight + padX;
            if (w > width) {
                width = w;
            }
            padX += leftPadding[i];
            padX += rightPadding[i];
        }
        return width;
    }

    /**
     * Same rule as getIntrinsicWidth, applied vertically.
     */
    @Override
    public int getIntrinsicHeight() {
        int height = -1;
        int padY = 0;
        final ChildDrawable[] array = layerState.children;
        final int N = layerState.count;
        for (int i = 0; i < N; i++) {
            final ChildDrawable r = array[i];
            int h = r.drawable.getIntrinsicHeight()
                    + r.insetTop + r.insetBottom + padY;
            if (h > height) {
                height = h;
            }
            padY += topPadding[i];
            padY += bottomPadding[i];
        }
        return height;
    }

    /**
     * Copies the layer's current padding into the arrays and returns true only if some side
     * differs from the stored value.
     */
    private boolean updatePadding(final int index, final ChildDrawable r) {
        final Rect padding = tempPadding;

        r.drawable.getPadding(padding);

        if (padding.left != leftPadding[index] || padding.top != topPadding[index] ||
                padding.right != rightPadding[index] || padding.bottom != bottomPadding[index]) {
            leftPadding[index] = padding.left;
            topPadding[index] = padding.top;
            rightPadding[index] = padding.right;
            bottomPadding[index] = padding.bottom;
            return true;
        }

        return false;
    }

    /**
     * The arrays only grow: existing arrays at least count long are kept along with their old
     * values.
     */
    private void allocatePaddingArrays() {
        final int N = layerState.count;
        if (leftPadding == null || leftPadding.length < N) {
            leftPadding = new int[N];
            topPadding = new int[N];
            rightPadding = new int[N];
            bottomPadding = new int[N];
        }
    }

    @Override
    public ConstantState getConstantState() {
        if (layerState.canConstantStateCheck()) {
            layerState.changingConfigurations = getChangingConfigurations();
            return layerState;
        }
        return null;
    }

    @Override
    public Drawable mutate() {
        // Copies the state once, giving this drawable its own layer instances, then mutates each
        // copy so their settings are not shared either.
        if (!mutated && super.mutate() == this) {
            layerState = new LayerState(layerState, this, null);
            final ChildDrawable[] array = layerState.children;
            final int N = layerState.count;
            for (int i = 0; i < N; i++) {
                array[i].drawable.mutate();
            }
            mutated = true;
        }
        return this;
    }

}
