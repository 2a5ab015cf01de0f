/*
 * Scales an ImageView while it is pressed by following a Rebound spring. Pressing sets the
 * spring's target to 1 and releasing sets it to 0. Each spring update maps the current value to a
 * scale on both axes. The first attribute of Styleables.SpringImageView chooses between growing
 * and shrinking.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.path.Styleables;

public class SpringImageView extends ImageView implements SpringListener {
    /**
     * One static SpringSystem drives the springs of all instances.
     */
    private static final SpringSystem springSystem = SpringSystem.create();
    private final Spring spring;
    private final boolean enlargeOnPress;

    public SpringImageView(Context context) {
        this(context, null);
    }

    public SpringImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.SpringImageView, 0, 0);
            enlargeOnPress = a.getBoolean(0, false);
            a.recycle();
        } else {
            enlargeOnPress = false;
        }
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(80, 7));
        spring.addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the listener so that a detached view stops rescaling, and attaching
        // adds it back.
        spring.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        spring.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on any drawable state change, but only the pressed flag sets the target.
        spring.setEndValue(isPressed() ? 1 : 0);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float mappedValue = (float) spring.getCurrentValue();
        if (enlargeOnPress) {
            // Grows to 1.3 at value 1, while the shrink variant reaches 0.85. Values past 1 during
            // overshoot map the same way; for example, 1.1 gives 1.33.
            mappedValue = 1.0f + (0.3f * mappedValue);
        } else {
            mappedValue = 1.0f - (0.15f * mappedValue);
        }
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
}
