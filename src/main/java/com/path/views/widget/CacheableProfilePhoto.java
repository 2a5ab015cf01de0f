/*
 * A profile photo with an overlay that draws a reaction badge in its bottom right corner and can
 * fade itself out. setReaction loads the badge drawable for a reaction type and size, reloading
 * only when either one changed or no drawable is held, and marks the view dirty so drawOverlay
 * paints the badge. The badge size comes from XML attributes when they are given, and from the
 * bitmap otherwise.
 */
package com.path.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.path.R;
import com.path.graphics.DrawingCanvas;
import com.path.server.path.model2.Reaction.ReactionType;
import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.views.OverlayImageView;
import com.path.base.views.animation.FadeOutAnimation;
import com.path.views.helpers.ViewHelper;
import com.path.views.helpers.ViewHelper.ReactionSize;

import javax.annotation.Nullable;

public class CacheableProfilePhoto extends OverlayImageView implements CacheableView {
    private ReactionType reactionType;
    private ReactionSize reactionSize;
    private Drawable reactionDrawable;

    /**
     * Pixel sizes from XML attributes, or -1 when absent, which makes drawOverlay use the bitmap's
     * own size.
     */
    private int badgeWidth;
    private int badgeHeight;

    private FadeOutAnimation fadeOutAnimation;

    public CacheableProfilePhoto(Context context) {
        this(context, null);
    }

    public CacheableProfilePhoto(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableProfilePhoto(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CacheableProfilePhoto);
            badgeWidth = typedArray.getDimensionPixelSize(0, -1);
            badgeHeight = typedArray.getDimensionPixelSize(1, -1);
            typedArray.recycle();
        }
        else {
            badgeWidth = -1;
            badgeHeight = -1;
        }
    }

    public void setReaction(ReactionType reactionType, ReactionSize reactionSize) {
        // The type must not be null, since equals is called on it.
        if (!reactionType.equals(this.reactionType) || reactionSize != this.reactionSize || reactionDrawable == null) {
            this.reactionType = reactionType;
            this.reactionSize = reactionSize;

            int drawableId = ViewHelper.getReactionDrawableId(reactionType, reactionSize);
            // A non-positive id clears the badge, so nothing is drawn for it.
            reactionDrawable = drawableId > 0 ? getResources().getDrawable(drawableId) : null;
            markDirty();
        }
    }

    @Override
    protected void drawOverlay(DrawingCanvas canvas) {
        super.drawOverlay(canvas);

        if (reactionDrawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) reactionDrawable).getBitmap();
            // For example a 40 by 40 bitmap in a 100 by 100 view with no attributes gives bounds
            // 60, 60, 100, 100.
            int badgeWidth = (this.badgeWidth > 0 ? this.badgeWidth : bmp.getWidth());
            int badgeHeight = (this.badgeHeight > 0 ? this.badgeHeight : bmp.getHeight());
            int left = getWidth() - badgeWidth;
            int top = getHeight() - badgeHeight;
            reactionDrawable.setBounds(left, top, getWidth(), getHeight());
            reactionDrawable.draw(canvas);
        }
    }

    /**
     * Creates the animation on first use; later calls reuse it only when the view is not invisible
     * and the animation has not started, and otherwise return without starting anything.
     */
    public void startFadeOut(int offset, int duration) {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new FadeOutAnimation(this, offset, duration);
        } else if (getVisibility() != View.INVISIBLE && !fadeOutAnimation.isStarted()) {
            fadeOutAnimation.reset();
            fadeOutAnimation.setStartOffset(offset);
            fadeOutAnimation.setDuration(duration);
        } else {
            return;
        }
        startAnimation(fadeOutAnimation);
    }

    /**
     * Cancels any fade and shows the view again at full alpha so it can be reused.
     */
    public void resetView() {
        clearAnimation();
        if (fadeOutAnimation != null) {
            fadeOutAnimation.reset();
        }
        setVisibility(View.VISIBLE);
        setAlpha(255);
    }
}
