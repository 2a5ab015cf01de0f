/*
 * Shrinks a TextView slightly while it is pressed by following a Rebound spring. The pressed state
 * sets the spring's target to 1 or 0, and each update scales both axes by 1 - 0.15 × the spring
 * value. setDrawableTop swaps only the top compound drawable.
 */
package com.path.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

public class SpringTextView extends TextView implements SpringListener {
    /**
     * Shared by every SpringTextView, so all their springs advance on the same system.
     */
    private static final SpringSystem springSystem = SpringSystem.create();
    private final Spring spring;

    public SpringTextView(Context context) {
        this(context, null);
    }

    public SpringTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(80, 7));
        spring.addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spring.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener on detach stops scale changes on a detached view, and
        // onAttachedToWindow adds it back.
        spring.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        spring.setEndValue(isPressed() ? 1 : 0);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // A value of 0 gives full size, 1 gives 0.85, and 0.5 gives 0.925.
        float mappedValue = 1.0f - (0.15f * ((float) spring.getCurrentValue()));
        setScaleX(mappedValue);
        setScaleY(mappedValue);
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }

    public void setDrawableTop(int drawable) {
        Drawable d = ContextCompat.getDrawable(getContext(), drawable);
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom, so indexes 0, 2 and 3 keep the
        // other sides, and all four get their intrinsic bounds.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], d, drawables[2], drawables[3]);
    }
}
