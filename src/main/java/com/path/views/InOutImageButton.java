/*
 * A frame holding one icon ImageView, with separate animations for the icon and for the button
 * itself. showIcon and hideIcon run ComposerButtonIconAnimation on the icon, with a show requested
 * before the first usable measure held back until onMeasure; startClickedIn and startClickedOut
 * run ComposerButtonClickedAnimation on the whole button. startAnimation and setAnimation record
 * the direction of an in/out animation, which onAnimationEnd uses to leave the button GONE or
 * VISIBLE.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.path.R;
import com.path.views.animation.ComposerButtonClickedAnimation;
import com.path.views.animation.ComposerButtonIconAnimation;
import com.path.base.views.animation.InOutAnimation;

import javax.annotation.Nullable;

public class InOutImageButton extends FrameLayout {

    /**
     * Base icon animation length in milliseconds; showIcon and hideIcon add their offset to it.
     */
    private static final int ANIM_DURATION = 200;

    private Animation showIconAnimation;
    private Animation hideIconAnimation;
    private Animation showClickedAnimation;
    private Animation hideClickedAnimation;

    /**
     * The icon animation last requested by showIcon or hideIcon; onMeasure starts it when a show
     * is pending.
     */
    private Animation currentAnimation;
    /**
     * Becomes true at the first measure with positive specs and is never reset.
     */
    private boolean measured = false;
    private boolean pendingShow = false;

    private InOutAnimation.Direction direction;
    private ImageView iconView;
    /**
     * Read from attributes and only returned by isIconEnabled.
     */
    private boolean iconEnabled;

    public InOutImageButton(Context context) {
        super(context);
        init(null);
    }

    public InOutImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        int iconDrawable = 0;
        if (attrs != null) {
            final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.InOutImageButton);
            // 0 is used when no icon drawable is given.
            iconDrawable = array.getResourceId(R.styleable.InOutImageButton_io_image_drawable, 0);
            // The icon counts as enabled unless the attribute sets it to false; without attributes
            // it is enabled too.
            iconEnabled = array.getBoolean(R.styleable.InOutImageButton_io_image_enabled, true);
            array.recycle();
        } else {
            iconEnabled = true;
        }
        iconView = new ImageView(getContext());
        iconView.setImageResource(iconDrawable);
        showIconAnimation = new ComposerButtonIconAnimation(InOutAnimation.Direction.IN, ANIM_DURATION, iconView);
        hideIconAnimation = new ComposerButtonIconAnimation(InOutAnimation.Direction.OUT, ANIM_DURATION, iconView);

        // The clicked animations act on this whole button, over 300 ms, one for each direction.
        showClickedAnimation = new ComposerButtonClickedAnimation(this, 300, true);
        hideClickedAnimation = new ComposerButtonClickedAnimation(this, 300, false);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon is the frame's child, wrapped to its own size.
        addView(iconView, layoutParams);
    }

    public void startClickedIn() {
        // Goes through the overridden startAnimation, so visibility and direction are handled
        // there.
        startAnimation(showClickedAnimation);
    }

    public void startClickedOut() {
        startAnimation(hideClickedAnimation);
    }

    public void setIconDrawable(int iconDrawable) {
        iconView.setImageResource(iconDrawable);
    }

    @Override
    public void setAnimation(Animation animation) {
        // Records the direction even when the animation is only set and not started, so
        // onAnimationEnd still applies it.
        direction = animation instanceof InOutAnimation ? ((InOutAnimation)animation).direction : null;
        super.setAnimation(animation);
    }

    @Override
    public void startAnimation(Animation animation) {
        if (animation instanceof InOutAnimation) {
            setVisibility(View.VISIBLE);
        }
        direction = animation instanceof InOutAnimation ? ((InOutAnimation)animation).direction : null;
        super.startAnimation(animation);
        final ViewParent parent = getParent();
        if (parent instanceof View) {
            final View parentView = (View)parent;
            // Invalidates the root over the rectangle given by the parent's bounds instead of the
            // whole root.
            getRootView().postInvalidate(parentView.getLeft(), parentView.getTop(), parentView.getRight(), parentView.getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw specs are compared as ints: EXACTLY, or UNSPECIFIED with a nonzero size, gives a
        // positive value, while AT_MOST sets the sign bit and is negative, so only positive specs
        // count.
        if (widthMeasureSpec > 0 && heightMeasureSpec > 0) {
            measured = true;
            // start a show animation that was requested before the first measure
            if (pendingShow) {
                iconView.startAnimation(currentAnimation);
                pendingShow = false;
            }
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (direction != null) {
            setVisibility(direction == InOutAnimation.Direction.OUT ? GONE : VISIBLE);
        }
    }

    public void showIcon(long startOffset) {
        currentAnimation = showIconAnimation;
        // The offset lengthens the animation instead of delaying it: an offset of 100 gives 300
        // ms.
        currentAnimation.setDuration(ANIM_DURATION + startOffset);
        if (measured) {
            iconView.startAnimation(currentAnimation);
        } else {
            // Before the first usable measure the show is only flagged, and onMeasure starts it
            // later.
            pendingShow = true;
        }
    }

    public void hideIcon(long startOffset) {
        currentAnimation = hideIconAnimation;
        currentAnimation.setDuration(ANIM_DURATION + startOffset);
        // Hiding starts at once, whether or not the view has been measured.
        iconView.startAnimation(currentAnimation);
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }
}
