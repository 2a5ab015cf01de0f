/*
 * Draws a stack of child drawables and cross-fades from the first layer to the second.
 * startTransition only arms the fade; each draw call then advances a small state machine,
 * computing the second layer's alpha from elapsed uptime and invalidating itself until the
 * duration has passed. Child layers, their insets and the cached opacity and statefulness live in
 * a LayerState that also serves as the constant state, and mutate swaps in a copy. Per-layer
 * padding is cached in parallel arrays, and each layer's bounds are inset by the padding of the
 * layers beneath it. Children report through this drawable, which forwards invalidation and
 * scheduling to its own callback.
 */
package com.path.base.graphics;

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

public class FadeInLayerDrawable extends Drawable implements Drawable.Callback {
    /**
     * Holds the layers and cached flags; getConstantState hands this object out, and mutate
     * replaces it with a copy.
     */
    FadeInLayerDrawable.LayerState layerState;
    private int startAlpha;
    /**
     * Padding last read from each child, indexed like the children; refreshed by
     * updateChildPadding and summed by getPadding, onBoundsChange and the intrinsic size methods.
     */
    private int[] childPaddingLeft;
    private int[] childPaddingTop;
    private int[] childPaddingRight;
    private int[] childPaddingBottom;
    private boolean mutated;
    // 0 = transition requested, 1 = running, 2 = idle, 3 = finished
    private int transitionState;
    private int endAlpha;
    private int duration;
    /**
     * Current alpha of the second layer during the fade, from 0 to 255.
     */
    private int alpha;
    /**
     * Zero means no override, so getOpacity falls back to the layer state.
     */
    private int overrideOpacity;
    private long startTimeMillis;
    /**
     * Scratch rectangle reused by updateChildPadding so reading a child's padding allocates
     * nothing.
     */
    private final Rect tempPadding;

    /**
     * Each layer is wrapped with zero insets and given this drawable as its callback, so its
     * invalidations reach the host through this object. An empty array yields no children, which
     * newDrawable relies on before swapping in its own state.
     */
    public FadeInLayerDrawable(Drawable[] layers) {
        this.transitionState = 2;
        this.alpha = 0;
        this.overrideOpacity = 0;
        this.tempPadding = new Rect();
        this.layerState = this.createLayerState();
        int len = layers.length;
        FadeInLayerDrawable.ChildDrawable[] r = new FadeInLayerDrawable.ChildDrawable[len];

        for(int i = 0; i < len; ++i) {
            r[i] = new FadeInLayerDrawable.ChildDrawable();
            r[i].drawable = layers[i];
            layers[i].setCallback(this);
            this.layerState.childChangingConfigurations |= layers[i].getChangingConfigurations();
        }

        this.layerState.childCount = len;
        this.layerState.children = r;
        this.ensureChildPaddingArrays();
    }

    /**
     * A null original gives an empty state; the constructor fills in the children afterwards.
     */
    FadeInLayerDrawable.LayerState createLayerState() {
        return new FadeInLayerDrawable.LayerState(null, this, null);
    }

    /**
     * Only arms the fade: state 0 makes the next draw record the start time, so the clock starts
     * at the first frame, not at this call.
     */
    public void startTransition(int duration) {
        this.startAlpha = 0;
        this.endAlpha = 255;
        this.alpha = 0;
        this.duration = duration;
        this.transitionState = 0;
        this.invalidateSelf();
    }

    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | this.layerState.changingConfigurations | this.layerState.childChangingConfigurations;
    }

    /**
     * Writes the sum of all children's padding into the given rectangle, refreshing the cached
     * per-child values on the way, and reports true even when the sum is zero.
     */
    public boolean getPadding(Rect padding) {
        padding.left = 0;
        padding.top = 0;
        padding.right = 0;
        padding.bottom = 0;
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;

        for(int i = 0; i < N; ++i) {
            this.updateChildPadding(i, array[i]);
            padding.left += this.childPaddingLeft[i];
            padding.top += this.childPaddingTop[i];
            padding.right += this.childPaddingRight[i];
            padding.bottom += this.childPaddingBottom[i];
        }

        return true;
    }

    public int getNumberOfLayers() {
        return this.layerState.childCount;
    }

    public Drawable getDrawable(int index) {
        return this.layerState.children[index].drawable;
    }

    /**
     * Needs at least two layers, since indexes 0 and 1 are read directly.
     */
    public void draw(Canvas canvas) {
        boolean done = true;
        switch(this.transitionState) {
            // First frame after startTransition: the start is recorded and done is cleared, so
            // layer 0 shows and another frame is requested.
            case 0:
                this.startTimeMillis = SystemClock.uptimeMillis();
                this.transitionState = 1;
                done = false;
                break;
            case 1:
                if (this.startTimeMillis >= 0L) {
                    long now = SystemClock.uptimeMillis();
                    // For a 300 ms duration and 150 ms elapsed, frac is 0.5 and alpha becomes 127,
                    // since 0 + 0.5 * 255 = 127.5 is truncated.
                    float frac = (float)(now - this.startTimeMillis) / (float)this.duration;
                    done = frac >= 1.0F;
                    frac = Math.min(frac, 1.0F);
                    this.alpha = (int)((float)this.startAlpha + frac * (float)(this.endAlpha - this.startAlpha));
                    if (done) {
                        this.transitionState = 3;
                    }
                    break;
                }
            // A negative start time in state 1 falls through here, leaving done true.
            default:
                break;
        }

        int alpha = this.alpha;
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N;
        Drawable d;
        // The idle and finished states both land here and draw only layer 1.
        if (done) {
            N = 1;
            d = array[N].drawable;
            d.draw(canvas);
        } else {
            // While fading, layer 0 is drawn fully and layer 1 on top at the fade alpha, which is
            // then reset to 255; invalidateSelf requests the next frame until the fade completes.
            N = 0;
            d = array[N].drawable;
            d.draw(canvas);
            if (alpha > 0) {
                N = 1;
                d = array[N].drawable;
                d.setAlpha(alpha);
                d.draw(canvas);
                d.setAlpha(255);
            }

            this.invalidateSelf();
        }

    }

    /**
     * Returns only whether this drawable's own visibility changed; the children's results are
     * ignored.
     */
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;

        for(int i = 0; i < N; ++i) {
            array[i].drawable.setVisible(visible, restart);
        }

        return changed;
    }

    public void setDither(boolean dither) {
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;

        for(int i = 0; i < N; ++i) {
            array[i].drawable.setDither(dither);
        }

    }

    /**
     * Forwarded to every layer; during a fade, draw sets layer 1's alpha itself on each frame.
     */
    public void setAlpha(int alpha) {
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;

        for(int i = 0; i < N; ++i) {
            array[i].drawable.setAlpha(alpha);
        }

    }

    public void setColorFilter(ColorFilter cf) {
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;

        for(int i = 0; i < N; ++i) {
            array[i].drawable.setColorFilter(cf);
        }

    }

    public int getOpacity() {
        return this.overrideOpacity != 0 ? this.overrideOpacity : this.layerState.getOpacity();
    }

    public boolean isStateful() {
        return this.layerState.isStateful();
    }

    /**
     * Reports this drawable rather than the child as invalid, so the host redraws the whole stack;
     * with no callback set, the request is dropped.
     */
    public void invalidateDrawable(Drawable who) {
        Callback callback = this.getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }

    }

    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = this.getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }

    }

    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = this.getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }

    }

    /**
     * After base inflation, the padding arrays are resized and the current state is pushed to the
     * children.
     */
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        super.inflate(r, parser, attrs);
        this.ensureChildPaddingArrays();
        this.onStateChange(this.getState());
    }

    /**
     * Pushes the state to every child and rereads its padding; if any padding moved, bounds are
     * recomputed because each layer's offset depends on the padding below it. Returns whether any
     * child changed.
     */
    protected boolean onStateChange(int[] state) {
        boolean changed = false;
        boolean paddingChanged = false;
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;

        for(int i = 0; i < N; ++i) {
            FadeInLayerDrawable.ChildDrawable r = array[i];
            if (r.drawable.setState(state)) {
                changed = true;
            }

            if (this.updateChildPadding(i, r)) {
                paddingChanged = true;
            }
        }

        if (paddingChanged) {
            this.onBoundsChange(this.getBounds());
        }

        return changed;
    }

    /**
     * Same pattern as onStateChange, applied to the drawable level.
     */
    protected boolean onLevelChange(int level) {
        boolean changed = false;
        boolean paddingChanged = false;
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;

        for(int i = 0; i < N; ++i) {
            FadeInLayerDrawable.ChildDrawable r = array[i];
            if (r.drawable.setLevel(level)) {
                changed = true;
            }

            if (this.updateChildPadding(i, r)) {
                paddingChanged = true;
            }
        }

        if (paddingChanged) {
            this.onBoundsChange(this.getBounds());
        }

        return changed;
    }

    /**
     * Each layer is inset by its own insets plus the summed cached padding of the earlier layers.
     * With bounds 0,0,100,100 and a left padding of 10 on layer 0, layer 0 starts at x 0 and layer
     * 1 at x 10.
     */
    protected void onBoundsChange(Rect bounds) {
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;
        int paddingL = 0;
        int paddingT = 0;
        int paddingR = 0;
        int paddingB = 0;

        for(int i = 0; i < N; ++i) {
            FadeInLayerDrawable.ChildDrawable r = array[i];
            r.drawable.setBounds(bounds.left + r.insetLeft + paddingL, bounds.top + r.insetTop + paddingT, bounds.right - r.insetRight - paddingR, bounds.bottom - r.insetBottom - paddingB);
            paddingL += this.childPaddingLeft[i];
            paddingR += this.childPaddingRight[i];
            paddingT += this.childPaddingTop[i];
            paddingB += this.childPaddingBottom[i];
        }

    }

    /**
     * Largest of each layer's intrinsic width plus its insets and the left and right padding of
     * the layers before it; -1 with no layers. A layer 0 that is 50 wide with 5 padding on each
     * side and a layer 1 that is 40 wide both give 50.
     */
    public int getIntrinsicWidth() {
        int width = -1;
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;
        int paddingL = 0;
        int paddingR = 0;

        for(int i = 0; i < N; ++i) {
            FadeInLayerDrawable.ChildDrawable r = array[i];
            int w = r.drawable.getIntrinsicWidth() + r.insetLeft + r.insetRight + paddingL + paddingR;
            if (w > width) {
                width = w;
            }

            paddingL += this.childPaddingLeft[i];
            paddingR += this.childPaddingRight[i];
        }

        return width;
    }

    /**
     * Same calculation as getIntrinsicWidth, using heights and top and bottom padding.
     */
    public int getIntrinsicHeight() {
        int height = -1;
        FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
        int N = this.layerState.childCount;
        int paddingT = 0;
        int paddingB = 0;

        for(int i = 0; i < N; ++i) {
            FadeInLayerDrawable.ChildDrawable r = array[i];
            int h = r.drawable.getIntrinsicHeight() + r.insetTop + r.insetBottom + paddingT + paddingB;
            if (h > height) {
                height = h;
            }

            paddingT += this.childPaddingTop[i];
            paddingB += this.childPaddingBottom[i];
        }

        return height;
    }

    /**
     * Stores the child's padding and returns true only when it differs from the cached values;
     * index must be within the padding arrays.
     */
    private boolean updateChildPadding(int index, FadeInLayerDrawable.ChildDrawable r) {
        Rect rect = this.tempPadding;
        r.drawable.getPadding(rect);
        if (rect.left == this.childPaddingLeft[index] && rect.top == this.childPaddingTop[index] && rect.right == this.childPaddingRight[index] && rect.bottom == this.childPaddingBottom[index]) {
            return false;
        } else {
            this.childPaddingLeft[index] = rect.left;
            this.childPaddingTop[index] = rect.top;
            this.childPaddingRight[index] = rect.right;
            this.childPaddingBottom[index] = rect.bottom;
            return true;
        }
    }

    /**
     * Reallocates only when the arrays are missing or shorter than the child count; new arrays
     * start at zero, so the next padding read reports a change for any child that has padding.
     */
    private void ensureChildPaddingArrays() {
        int n = this.layerState.childCount;
        if (this.childPaddingLeft == null || this.childPaddingLeft.length < n) {
            this.childPaddingLeft = new int[n];
            this.childPaddingTop = new int[n];
            this.childPaddingRight = new int[n];
            this.childPaddingBottom = new int[n];
        }

    }

    /**
     * Records the current changing configurations on the state before sharing it; returns null
     * when any child lacks a constant state.
     */
    public Drawable.ConstantState getConstantState() {
        if (this.layerState.canConstantState()) {
            this.layerState.changingConfigurations = this.getChangingConfigurations();
            return this.layerState;
        } else {
            return null;
        }
    }

    /**
     * Runs once. The state is copied so the children become new drawables built from their own
     * constant states, each of which is then mutated, and bounds are set on them because the fresh
     * children start with empty bounds.
     */
    public Drawable mutate() {
        if (!this.mutated && super.mutate() == this) {
            this.layerState = new FadeInLayerDrawable.LayerState(this.layerState, this, null);
            FadeInLayerDrawable.ChildDrawable[] array = this.layerState.children;
            int N = this.layerState.childCount;

            for(int i = 0; i < N; ++i) {
                array[i].drawable.mutate();
            }

            this.onBoundsChange(this.getBounds());
            this.mutated = true;
        }

        return this;
    }

/**
 * One layer with its insets and id; the constructor leaves every field at zero or null.
 */
static class ChildDrawable {
    public int id;
    public int insetBottom;
    public int insetRight;
    public int insetTop;
    public int insetLeft;
    public Drawable drawable;
    ChildDrawable() {
    }
}

/**
 * Shared description of the layers. Opacity and statefulness are computed on first query and kept
 * for the life of the state.
 */
static class LayerState extends Drawable.ConstantState {
    int childCount;
    FadeInLayerDrawable.ChildDrawable[] children;
    int changingConfigurations;
    int childChangingConfigurations;
    private boolean mCheckedOpacity;
    private int mOpacity;
    private boolean mCheckedStateful;
    private boolean mStateful;
    private boolean constantStateValid;
    private boolean constantStateComputed;

    /**
     * With an original, every child is rebuilt from its drawable's constant state, using res when
     * given, so each original child must have one. Insets, id and cached flags are copied, and the
     * result is marked as able to give a constant state.
     */
    LayerState(FadeInLayerDrawable.LayerState orig, FadeInLayerDrawable owner, Resources res) {
        this.mCheckedOpacity = false;
        this.mCheckedStateful = false;
        if (orig != null) {
            FadeInLayerDrawable.ChildDrawable[] origChildDrawable = orig.children;
            int N = orig.childCount;
            this.childCount = N;
            this.children = new FadeInLayerDrawable.ChildDrawable[N];
            this.changingConfigurations = orig.changingConfigurations;
            this.childChangingConfigurations = orig.childChangingConfigurations;

            for(int i = 0; i < N; ++i) {
                FadeInLayerDrawable.ChildDrawable or = this.children[i] = new FadeInLayerDrawable.ChildDrawable();
                FadeInLayerDrawable.ChildDrawable od = origChildDrawable[i];
                if (res != null) {
                    or.drawable = od.drawable.getConstantState().newDrawable(res);
                } else {
                    or.drawable = od.drawable.getConstantState().newDrawable();
                }

                or.drawable.setCallback(owner);
                or.insetLeft = od.insetLeft;
                or.insetTop = od.insetTop;
                or.insetRight = od.insetRight;
                or.insetBottom = od.insetBottom;
                or.id = od.id;
            }

            this.mCheckedOpacity = orig.mCheckedOpacity;
            this.mOpacity = orig.mOpacity;
            this.mCheckedStateful = orig.mCheckedStateful;
            this.mStateful = orig.mStateful;
            this.constantStateValid = true;
            this.constantStateComputed = true;
        } else {
            this.childCount = 0;
            this.children = null;
        }

    }

    /**
     * The empty drawable's own state is replaced by a copy of this one owned by the new drawable,
     * which starts idle with no fade running.
     */
    public Drawable newDrawable() {
        FadeInLayerDrawable d = new FadeInLayerDrawable(new Drawable[0]);
        d.layerState = new FadeInLayerDrawable.LayerState(this, d, null);
        d.ensureChildPaddingArrays();
        return d;
    }

    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    /**
     * Merges the children's opacities pairwise with Drawable.resolveOpacity; with no children the
     * result is -2, PixelFormat.TRANSPARENT.
     */
    public final int getOpacity() {
        if (this.mCheckedOpacity) {
            return this.mOpacity;
        } else {
            FadeInLayerDrawable.ChildDrawable[] array = this.children;
            int N = this.childCount;
            int op = N > 0 ? array[0].drawable.getOpacity() : -2;

            for(int i = 1; i < N; ++i) {
                op = Drawable.resolveOpacity(op, array[i].drawable.getOpacity());
            }

            this.mOpacity = op;
            this.mCheckedOpacity = true;
            return op;
        }
    }

    /**
     * True if any child is stateful, stopping at the first one found.
     */
    public final boolean isStateful() {
        if (!this.mCheckedStateful) {
            boolean stateful = false;
            FadeInLayerDrawable.ChildDrawable[] array = this.children;
            int N = this.childCount;

            for(int i = 0; i < N; ++i) {
                if (array[i].drawable.isStateful()) {
                    stateful = true;
                    break;
                }
            }

            this.mStateful = stateful;
            this.mCheckedStateful = true;
            return stateful;
        } else {
            return this.mStateful;
        }
    }

    /**
     * Checks once that every child has a constant state and caches the answer; before children
     * exist, it returns the default false without caching.
     */
    public boolean canConstantState() {
        if (!this.constantStateComputed && this.children != null) {
            this.constantStateValid = true;
            FadeInLayerDrawable.ChildDrawable[] array = this.children;
            int N = this.childCount;

            for(int i = 0; i < N; ++i) {
                Drawable.ConstantState cs = array[i].drawable.getConstantState();
                if (cs == null) {
                    this.constantStateValid = false;
                    break;
                }
            }

            this.constantStateComputed = true;
            return this.constantStateValid;
        } else {
            return this.constantStateValid;
        }
    }
}
}
