package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.rebound.h;
import com.facebook.rebound.k;
import com.facebook.rebound.l;
import com.facebook.rebound.n;
import com.path.Styleables;

/**
 * Image view that springs on press. With enlargeOnPress it grows to 1.3x, otherwise it shrinks to
 * 0.85x.
 */
public class SpringImageView extends ImageView implements l {
    private static final n springSystem = n.c();
    private final h spring;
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
            // Reads the first SpringImageView styleable attribute, defaulting to false.
            enlargeOnPress = context.obtainStyledAttributes(attrs, Styleables.SpringImageView, 0, 0).getBoolean(0, false);
        } else {
            enlargeOnPress = false;
        }
        spring = springSystem.b();
        spring.a(k.a(80, 7));
        spring.a(this);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The spring target follows the pressed state: 1 when pressed, 0 when released.
        spring.a(isPressed() ? 1 : 0);
    }

    @Override
    public void a(h spring) {
        // Example: a spring value of 0.5 gives 1.15 when enlarging and 0.925 when shrinking.
        // Overshoot past 1 scales past these limits.
        float mappedValue = (float) spring.b();
        if (enlargeOnPress) {
            mappedValue = 1.0f + (0.3f * mappedValue);
        } else {
            mappedValue = 1.0f - (0.15f * mappedValue);
        }
        setScaleX(mappedValue);
        setScaleY(mappedValue);
    }

    @Override
    public void b(h spring) {
    }

    @Override
    public void c(h spring) {
    }

    @Override
    public void d(h spring) {
    }
}
