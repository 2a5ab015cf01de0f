package com.path.base.graphics;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * State shared by drawables made from the same constant state; mutate swaps in a private copy.
 */
class FadeInLayerDrawable$LayerState extends Drawable.ConstantState {
    int childCount;
    FadeInLayerDrawable$ChildDrawable[] children;
    int changingConfigurations;
    int childChangingConfigurations;
    private boolean mCheckedOpacity;
    private int mOpacity;
    private boolean mCheckedStateful;
    private boolean mStateful;
    private boolean constantStateValid;
    private boolean constantStateComputed;

    /**
     * With orig, each child is cloned through its own constant state, which therefore must be
     * non-null, and each clone reports to owner. Without orig, the state starts empty.
     */
    FadeInLayerDrawable$LayerState(FadeInLayerDrawable$LayerState orig, FadeInLayerDrawable owner, Resources res) {
        this.mCheckedOpacity = false;
        this.mCheckedStateful = false;
        if (orig != null) {
            FadeInLayerDrawable$ChildDrawable[] origChildDrawable = orig.children;
            int N = orig.childCount;
            this.childCount = N;
            this.children = new FadeInLayerDrawable$ChildDrawable[N];
            this.changingConfigurations = orig.changingConfigurations;
            this.childChangingConfigurations = orig.childChangingConfigurations;

            for(int i = 0; i < N; ++i) {
                FadeInLayerDrawable$ChildDrawable or = this.children[i] = new FadeInLayerDrawable$ChildDrawable();
                FadeInLayerDrawable$ChildDrawable od = origChildDrawable[i];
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
            // A copy is only built from children that had constant states, so it is marked valid
            // without checking again.
            this.constantStateValid = true;
            this.constantStateComputed = true;
        } else {
            this.childCount = 0;
            this.children = null;
        }

    }

    public Drawable newDrawable() {
        return new FadeInLayerDrawable(null);
    }

    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    /**
     * Computed once from the children and then cached; -2 (PixelFormat.TRANSPARENT) when there are
     * no children.
     */
    public final int getOpacity() {
        if (this.mCheckedOpacity) {
            return this.mOpacity;
        } else {
            FadeInLayerDrawable$ChildDrawable[] array = this.children;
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
     * True if any child is stateful; computed once and then cached.
     */
    public final boolean isStateful() {
        if (!this.mCheckedStateful) {
            boolean stateful = false;
            FadeInLayerDrawable$ChildDrawable[] array = this.children;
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
     * Checked once and cached. Without children the answer is the default, false.
     */
    public boolean canConstantState() {
        if (!this.constantStateComputed && this.children != null) {
            this.constantStateValid = true;
            FadeInLayerDrawable$ChildDrawable[] array = this.children;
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
