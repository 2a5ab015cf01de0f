/*
 * Holds the layers of a CrossfadeDrawable as a Drawable.ConstantState, so the drawable can be
 * shared, copied by mutate and rebuilt by newDrawable. The copying constructor creates fresh layer
 * drawables from each layer's own constant state and rebinds them to the new owner. Opacity and
 * statefulness are computed once over the layers and then cached.
 */
package com.path.base.c;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class LayerState extends Drawable.ConstantState {
    int count;
    ChildDrawable[] children;
    int changingConfigurations;
    int childChangingConfigurations;

    private boolean canConstantState;
    /**
     * Whether canConstantState has already been computed; the copying constructor sets both flags
     * to true.
     */
    private boolean mCheckedConstantState;

    private boolean opacityChecked = false;
    private int cachedOpacity;

    private boolean statefulChecked = false;
    private boolean cachedStateful;

    /**
     * With orig null the state starts empty, and CrossfadeDrawable fills in count and children
     * itself. Copying requires every layer to return a constant state.
     */
    LayerState(LayerState orig, CrossfadeDrawable owner, Resources res) {
        if (orig != null) {
            final ChildDrawable[] origChildDrawable = orig.children;
            final int N = orig.count;
            count = N;
            children = new ChildDrawable[N];

            changingConfigurations = orig.changingConfigurations;
            childChangingConfigurations = orig.childChangingConfigurations;

            for (int i = 0; i < N; i++) {
                final ChildDrawable or = origChildDrawable[i];
                final ChildDrawable r = children[i] = new ChildDrawable();
                // Uses the given Resources when present; mutate passes null.
                if (res != null) {
                    r.drawable = or.drawable.getConstantState().newDrawable(res);
                } else {
                    r.drawable = or.drawable.getConstantState().newDrawable();
                }
                // Layer invalidations go to the new owner, not to the drawable the state came
                // from.
                r.drawable.setCallback(owner);
                r.insetLeft = or.insetLeft;
                r.insetTop = or.insetTop;
                r.insetRight = or.insetRight;
                r.insetBottom = or.insetBottom;
                r.flags = or.flags;
            }

            opacityChecked = orig.opacityChecked;
            cachedOpacity = orig.cachedOpacity;

            statefulChecked = orig.statefulChecked;
            cachedStateful = orig.cachedStateful;

            canConstantState = mCheckedConstantState = true;
        } else {
            count = 0;
            children = null;
        }
    }

    @Override
    public Drawable newDrawable() {
        // Builds a crossfade from new copies of the layers held in this state.
        final Drawable[] layers = new Drawable[count];
        // Only the drawables carry over: the new drawable's children start with zero insets and
        // flags, and no fade is running.
        for (int i = 0; i < count; i++) {
            layers[i] = children[i].drawable.getConstantState().newDrawable();
        }
        return new CrossfadeDrawable(layers);
    }

    public int getChangingConfigurations() {
        return changingConfigurations;
    }

    /**
     * Folds the layer opacities together with Drawable.resolveOpacity, starting from layer 0; with
     * no layers the result is PixelFormat.TRANSPARENT.
     */
    public final int getOpacity() {
        if (opacityChecked) {
            return cachedOpacity;
        }

        final int N = count;
        int op = N > 0 ? children[0].drawable.getOpacity() : PixelFormat.TRANSPARENT;
        for (int i = 1; i < N; i++) {
            op = Drawable.resolveOpacity(op, children[i].drawable.getOpacity());
        }

        cachedOpacity = op;
        opacityChecked = true;
        return op;
    }

    /**
     * True if any layer is stateful, and the first stateful layer found ends the scan.
     */
    public final boolean isStateful() {
        if (statefulChecked) {
            return cachedStateful;
        }

        boolean stateful = false;
        final int N = count;
        for (int i = 0; i < N; i++) {
            if (children[i].drawable.isStateful()) {
                stateful = true;
                break;
            }
        }

        cachedStateful = stateful;
        statefulChecked = true;
        return stateful;
    }

    /**
     * Checked once when children exist, and a single layer without a constant state makes the
     * answer false; with children null nothing is cached and the result stays false.
     */
    public boolean canConstantStateCheck() {
        if (!mCheckedConstantState && children != null) {
            canConstantState = true;
            final int N = count;
            for (int i = 0; i < N; i++) {
                if (children[i].drawable.getConstantState() == null) {
                    canConstantState = false;
                    break;
                }
            }

            mCheckedConstantState = true;
        }

        return canConstantState;
    }
}
