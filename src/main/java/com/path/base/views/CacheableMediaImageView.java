/*
 * An image view that draws a round-corners overlay after its content and cross-fades from the
 * shown drawable to each new bitmap. After initDrawableCache, null drawables and bitmaps are
 * ignored, so the current image stays visible. setImageBitmap skips a bitmap that is already on
 * screen, checked against a plain BitmapDrawable or against each layer of a CrossfadeDrawable.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.path.base.c.CrossfadeDrawable;
import com.path.base.views.helpers.HasRoundCornersHelper;
import com.path.base.views.helpers.RoundCornersHelper;

public class CacheableMediaImageView extends OverlayImageView implements HasRoundCornersHelper {

    private final RoundCornersHelper roundCornersHelper;
    private boolean blockEmptyImage;

    public CacheableMediaImageView(Context context) {
        this(context, null, 0);
    }

    public CacheableMediaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableMediaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundCornersHelper = RoundCornersHelper.create(this, attrs, defStyle);
        setDrawCustom(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundCornersHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The helper draws after the children, so its corners sit over the image content.
        roundCornersHelper.draw(canvas);
    }

    /**
     * Turns the null-image block on for the rest of this view's life; nothing in this class turns
     * it off.
     */
    public void initDrawableCache() {
        blockEmptyImage = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (blockEmptyImage && drawable == null) {
            return;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            if (!blockEmptyImage) {
                super.setImageBitmap(bm);
            }
            return;
        }

        Drawable dc = getDrawable();
        // The current cross-fade may be running or finished; if none of its layers holds this
        // bitmap, the bitmap replaces the drawable directly, with no new fade.
        if (dc instanceof CrossfadeDrawable) {
            CrossfadeDrawable cfd = (CrossfadeDrawable) dc;
            for (int i = 0 ; i < cfd.getLayerCount() ; i++) {
                if (cfd.getDrawable(i) instanceof BitmapDrawable) {
                    if (((BitmapDrawable)cfd.getDrawable(i)).getBitmap().equals(bm)) {
                        return;
                    }
                }
            }
            super.setImageBitmap(bm);
        } else if (dc != null) {
            if (dc instanceof BitmapDrawable) {
                if (((BitmapDrawable)dc).getBitmap().equals(bm)) {
                    return;
                }
            }
            // Fades from the current drawable to the new bitmap; startFade is called with 300 only
            // after the drawable has been set on the view.
            CrossfadeDrawable cfd = new CrossfadeDrawable(new Drawable[]{
                    dc,
                    new BitmapDrawable(getResources(), bm)
            });
            super.setImageDrawable(cfd);
            cfd.startFade(300);
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    public RoundCornersHelper getRoundCornersHelper() {
        return roundCornersHelper;
    }
}
