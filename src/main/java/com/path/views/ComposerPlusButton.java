/*
 * Draws a plus icon over an optional offset shadow, rotating both with one rotation animation when
 * the composer opens, closes or spins, and shows or hides itself around in/out animations. The
 * offsets, icon and shadow come from styled attributes; without attributes nothing is drawn and no
 * rotation exists. open, close and spin configure and start rotateAnimation and then invalidate;
 * onDraw reads the animation's current transformation, or its end state when idle, translates it
 * for the shadow and then for the icon, and keeps invalidating until the animation ends.
 * startAnimation and setAnimation record the InOutAnimation direction that onAnimationEnd uses to
 * set visibility.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.path.R;
import com.path.base.views.animation.InOutAnimation;
import com.path.views.animation.PathRotateAnimation;

import javax.annotation.Nullable;

import roboguice.util.Ln;

public class ComposerPlusButton extends View {

    /**
     * Pixel offsets of the icon from the view's top-left corner, read from attributes and 0
     * otherwise.
     */
    private final int iconLeft;
    private final int iconTop;
    private final Drawable icon;

    /**
     * Pixel offsets of the shadow bitmap; the icon translation is computed relative to these when
     * a shadow is drawn.
     */
    private final int shadowLeft;
    private final int shadowTop;
    private final Drawable shadowDrawable;

    private final Paint paint;
    /**
     * Null when the view is built without attributes; icon is also null then, so onDraw never
     * reaches it.
     */
    private final PathRotateAnimation rotateAnimation;
    private final LinearInterpolator interpolator;
    /**
     * Reused on every frame so drawing allocates no new transformation.
     */
    private final Transformation transformation;

    /**
     * Direction of the last in/out animation, or null for any other animation; read in
     * onAnimationEnd.
     */
    private InOutAnimation.Direction direction;

    private boolean open;

    public ComposerPlusButton(Context context) {
        this(context, null);
    }

    public ComposerPlusButton(Context context, @Nullable AttributeSet attrs) {
        // A defStyleAttr of -1 is passed on to the View constructor as given.
        this(context, attrs, -1);
    }

    public ComposerPlusButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        interpolator = new LinearInterpolator();
        final TypedArray a = attrs != null ? context.obtainStyledAttributes(attrs, R.styleable.com_path_views_ComposerPlusButton) : null;
        try {
            if (a != null) {
                shadowLeft = a.getDimensionPixelOffset(R.styleable.com_path_views_ComposerPlusButton_shadowLeft, 0);
                shadowTop = a.getDimensionPixelOffset(R.styleable.com_path_views_ComposerPlusButton_shadowTop, 0);
                iconLeft = a.getDimensionPixelOffset(R.styleable.com_path_views_ComposerPlusButton_iconLeft, 0);
                iconTop = a.getDimensionPixelOffset(R.styleable.com_path_views_ComposerPlusButton_iconTop, 0);
                // -1 marks a missing resource; the check below treats any id not above 0 as
                // absent.
                final int shadowDrawableRes = a.getResourceId(R.styleable.com_path_views_ComposerPlusButton_shadowSrc, -1);
                final int iconSrcRes = a.getResourceId(R.styleable.com_path_views_ComposerPlusButton_iconSrc, -1);
                shadowDrawable = shadowDrawableRes > 0 ? getResources().getDrawable(shadowDrawableRes) : null;
                icon = iconSrcRes > 0 ? getResources().getDrawable(iconSrcRes) : null;
                rotateAnimation = new PathRotateAnimation();
            } else {
                iconLeft = iconTop = 0;
                shadowLeft = shadowTop = 0;
                icon = shadowDrawable = null;
                rotateAnimation = null;
            }
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            transformation = new Transformation();
            open = false;
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        setSoundEffectsEnabled(false);
    }

    public void open() {
        open = true;
        if (rotateAnimation != null && icon != null) {
            // Rotates the icon from 0 to -135 degrees over 150 ms, turning the plus into an x.
            rotateAnimation
                    .fromDegrees(0F)
                    .toDegrees(-135F)
                    .duration(150)
                    .interpolator(interpolator)
                    .startWithSize(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        invalidate();
    }

    public void close() {
        open = false;
        if (rotateAnimation != null && icon != null) {
            rotateAnimation
                    .fromDegrees(-135F)
                    .toDegrees(0F)
                    .duration(150)
                    .interpolator(interpolator)
                    .startWithSize(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        invalidate();
    }

    /**
     * Spins from -135 to 135 degrees with the caller's duration and interpolator; unlike open and
     * close it leaves the open flag unchanged.
     */
    public void spin(long duration, Interpolator interpolator) {
        if (rotateAnimation != null && icon != null) {
            rotateAnimation
                    .fromDegrees(-135F)
                    .toDegrees(135F)
                    .duration(duration)
                    .interpolator(interpolator)
                    .startWithSize(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        invalidate();
    }

    public void reset() {
        open = false;
        if (rotateAnimation != null) {
            // Sets both angles to 0 without starting the animation; when idle, onDraw applies the
            // end state, so the icon is drawn unrotated.
            rotateAnimation
                    .fromDegrees(0)
                    .toDegrees(0);
        }
        invalidate();
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int restoreSc = canvas.getSaveCount();
        try {
            if (icon != null) {
                // The pressed state selects which bitmap the state drawable returns as current.
                icon.setState(new int[]{ isPressed() ? android.R.attr.state_pressed : android.R.attr.state_empty });
                // The current drawable is cast to BitmapDrawable; any other type throws and is
                // caught below.
                final Bitmap iconBitmap = ((BitmapDrawable)icon.getCurrent()).getBitmap();

                final boolean animating = rotateAnimation.isInitialized() && !rotateAnimation.hasEnded();
                if (animating) {
                    rotateAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                } else {
                    // When not animating, the transformation at progress 1 is applied so the icon
                    // keeps the final angle of the last rotation.
                    rotateAnimation.applyTransformation(1, transformation);
                }
                if (shadowDrawable != null) {
                    final Bitmap shadowBitmap = ((BitmapDrawable)shadowDrawable.getCurrent()).getBitmap();
                    // The shadow offset is applied after the rotation, so it moves the rotated
                    // bitmap instead of rotating around a shifted point.
                    transformation.getMatrix().postTranslate(shadowLeft, shadowTop);
                    canvas.drawBitmap(shadowBitmap, transformation.getMatrix(), paint);
                }

                // the matrix already holds the shadow offset, so only the difference is added
                transformation
                        .getMatrix()
                        .postTranslate(
                                shadowDrawable != null ? iconLeft - shadowLeft : iconLeft,
                                shadowDrawable != null ? iconTop - shadowTop : iconTop
                        );
                canvas.drawBitmap(iconBitmap, transformation.getMatrix(), paint);
                if (animating) {
                    // Each frame requests the next one until the rotation has ended.
                    invalidate();
                }
            }
        } catch (Throwable t) {
            // Any drawing failure is only logged, so the view draws nothing for that frame instead
            // of crashing.
            Ln.e(t, "Unable to draw composer plus button");
        }
        canvas.restoreToCount(restoreSc);
    }

    @Override
    public void setAnimation(Animation animation) {
        setAnimationDirection(animation);
        super.setAnimation(animation);
    }

    @Override
    public void startAnimation(Animation animation) {
        if (animation instanceof InOutAnimation) {
            // An in/out animation makes the view visible first so the animation can be seen even
            // when it starts from GONE.
            setVisibility(View.VISIBLE);
        }
        setAnimationDirection(animation);
        super.startAnimation(animation);
        // The root view is invalidated from the UI queue so areas outside this view's bounds are
        // redrawn as well.
        getRootView().postInvalidate();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (direction != null) {
            // An OUT animation leaves the view GONE and an IN animation leaves it VISIBLE; other
            // animations keep visibility unchanged.
            setVisibility(direction == InOutAnimation.Direction.OUT ? GONE : VISIBLE);
        }
    }

    private void setAnimationDirection(final Animation animation) {
        direction = animation instanceof InOutAnimation ?
                ((InOutAnimation)animation).direction :
                null;
    }
}
