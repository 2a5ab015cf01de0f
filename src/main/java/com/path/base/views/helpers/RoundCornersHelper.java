/*
 * Paints a colored mask over a view's corners so its content looks rounded; the view must call
 * draw and onSizeChanged itself. The path is the bounds rectangle plus a rounded rectangle with
 * even-odd fill, so only the corner areas between them are painted. Radii and color come from
 * OverlayImageView attributes or from the setters. Bounds come from onSizeChanged, inset by view
 * and photo padding, or from setBounds. When no color is set, attaching borrows a ColorDrawable
 * color from the view or the nearest parent that has one, and detaching forgets it.
 */
package com.path.base.views.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.path.Styleables;
import com.path.base.views.PhotoPaddingProvider;

public class RoundCornersHelper implements View.OnAttachStateChangeListener {

    private final Paint paint = new Paint();
    /**
     * TRANSPARENT (0) means no color has been chosen yet; setColor ignores it.
     */
    private int color = Color.TRANSPARENT;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private final RectF bounds = new RectF();
    private Path path;
    /**
     * True when the color was copied from a background, so detaching drops it and the next attach
     * looks it up again.
     */
    private boolean usesBackground = false;

    private View view;

    public static RoundCornersHelper create(View view, AttributeSet attrs, int defAttrsRes) {
        return new RoundCornersHelper(view, attrs, defAttrsRes);
    }

    public static RoundCornersHelper forObject(Object object) {
        if(object instanceof HasRoundCornersHelper) {
            return ((HasRoundCornersHelper)object).getRoundCornersHelper();
        }

        return null;
    }

    /**
     * Per-corner radii win when any of them is positive; otherwise the single radius applies to
     * all four corners.
     */
    private RoundCornersHelper(Context context, AttributeSet attrs, int defAttrsRes) {
        paint.setAntiAlias(true);

        if(attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, Styleables.OverlayImageView, defAttrsRes, 0);
                float radius = typedArray.getDimension(1, 0);
                float topLeft = typedArray.getDimension(16, 0);
                float topRight = typedArray.getDimension(17, 0);
                float bottomRight = typedArray.getDimension(14, 0);
                float bottomLeft = typedArray.getDimension(15, 0);

                if(topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0) {
                    setRadii(topLeft, topRight, bottomRight, bottomLeft);
                } else {
                    setRadius(radius);
                }
                setColor(typedArray.getColor(0, Color.TRANSPARENT));

            } finally {
                if(typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    /**
     * Only this constructor records a view, which onSizeChanged needs; create() always uses it.
     */
    private RoundCornersHelper(View view, AttributeSet attrs, int defAttrsRes) {
        this(view.getContext(), attrs, defAttrsRes);
        this.view = view;
        view.addOnAttachStateChangeListener(this);
    }

    public void setRadius(float radius) {
        bottomLeftRadius = bottomRightRadius = topRightRadius = topLeftRadius = radius;
        updateBounds();
    }

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomRightRadius = bottomRight;
        bottomLeftRadius = bottomLeft;
        updateBounds();
    }

    /**
     * Transparent or unchanged colors are ignored. A new color clears usesBackground, so detaching
     * will keep it.
     */
    public void setColor(int color) {
        if(color != Color.TRANSPARENT && color != this.color) {
            this.color = color;
            paint.setColor(color);
            usesBackground = false;
        }
    }

    /**
     * Creates the path the first time any radius is positive, and builds it at once if bounds are
     * already known. An existing path is not rebuilt here; that waits for the next bounds change.
     */
    private void updateBounds() {
        if(hasRadius()) {
            if (path == null) {
                path = new Path();
                if(bounds.width() > 0 && bounds.height() > 0) {
                    rebuildPath();
                }
            }
        }
    }

    private boolean hasRadius() {
        return topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0;
    }

    /**
     * Walks up the parents while the current background is not a ColorDrawable. A parent
     * ColorDrawable with color 0 is treated as no background, so the walk continues past it. The
     * walk stops at the root or at the first usable color.
     */
    private void applyBackgroundColor(View view) {
        Drawable background = view.getBackground();
        while((background == null || !(background instanceof ColorDrawable)) && view.getParent() != null && view.getParent() instanceof View) {
            view = (View) view.getParent();
            background = view.getBackground();
            if(background instanceof ColorDrawable && ((ColorDrawable)background).getColor() == 0) {
                background = null;
            }
        }
        if(background != null && background instanceof ColorDrawable) {
            setColor(((ColorDrawable) background).getColor());
            usesBackground = true;
        }
    }

    /**
     * Draws nothing when there is no radius or the bounds are empty. With a radius set, the path
     * already exists, because radii are only set through setRadius and setRadii.
     */
    public void draw(Canvas canvas) {
        if(!hasRadius() || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Bounds are the new size minus the view's padding and any photo padding. For example, 200x200
     * with 10 px of padding on each side gives (10,10,190,190). Nothing happens when the size is
     * unchanged or no radius is set.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(view == null) {
            return;
        }
        if (hasRadius() && w > 0 && h > 0 && (w != oldw || h != oldh)) {
            bounds.set(view.getPaddingLeft(), view.getPaddingTop(), w - view.getPaddingRight(), h - view.getPaddingBottom());
            if(view instanceof PhotoPaddingProvider) {
                PhotoPaddingProvider paddingProvider = (PhotoPaddingProvider) view;
                bounds.left += paddingProvider.getPhotoPaddingLeft();
                bounds.right -= paddingProvider.getPhotoPaddingRight();
                bounds.top += paddingProvider.getPhotoPaddingTop();
                bounds.bottom -= paddingProvider.getPhotoPaddingBottom();
            }
            rebuildPath();
            return;
        }
    }

    /**
     * Bounds are stored even when they are empty or no radius is set; the path is rebuilt only for
     * a positive size with a radius.
     */
    public void setBounds(RectF newBounds) {
        bounds.set(newBounds);
        if(hasRadius() && newBounds.width() > 0 && newBounds.height() > 0) {
            rebuildPath();
            return;
        }
    }

    /**
     * Even-odd fill of the rectangle plus the rounded rectangle leaves only the corner areas
     * filled. The radii go in x,y pairs clockwise from the top-left corner.
     */
    private void rebuildPath() {
        path.rewind();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(bounds, Path.Direction.CCW);
        path.addRoundRect(bounds, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CCW);
    }

    /**
     * Returns the live rect, so changes made by the caller alter the mask bounds without
     * rebuilding the path.
     */
    public RectF getBounds() {
        return bounds;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Looks up a background color only when none has been set.
        if(color == 0) {
            applyBackgroundColor(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Forgets a borrowed color so the next attach picks up the background again; an explicitly
        // set color is kept.
        if(usesBackground) {
            color = 0;
            usesBackground= false;
        }
    }
}
