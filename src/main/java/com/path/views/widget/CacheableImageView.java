/*
 * An image view that takes its size from a valid view cache and cross-fades between bitmaps. When
 * a new non-null bitmap arrives, it finds the bitmap shown now, either held by a bitmap drawable
 * or as the top layer of a transition drawable from an earlier call, and fades from it to the new
 * one over 300 ms. If there is no current bitmap, or the new bitmap is null, the bitmap is set
 * with no transition.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CacheableImageView extends ImageView implements CacheableView {
    private ViewCache viewCache;

    public CacheableImageView(Context context) {
        this(context, null, 0);
    }

    public CacheableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            Drawable currentDrawable = getDrawable();
            Bitmap currentBitmap = null;
            if (currentDrawable instanceof BitmapDrawable) {
                currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
            }
            TransitionDrawable transitionDrawable = null;
            // A transition drawable from an earlier call keeps the last shown bitmap in its last
            // layer, for example layer 1 of the two layers built below.
            if (currentBitmap == null) {
                if (currentDrawable instanceof TransitionDrawable) {
                    transitionDrawable = (TransitionDrawable) currentDrawable;
                }

                if (transitionDrawable != null) {
                    int numCurrentDrawables = transitionDrawable.getNumberOfLayers();
                    if (numCurrentDrawables > 0) {
                        if (transitionDrawable.getDrawable(numCurrentDrawables - 1) instanceof BitmapDrawable) {
                            currentBitmap = ((BitmapDrawable) transitionDrawable.getDrawable(numCurrentDrawables -1 )).getBitmap();
                        }
                    }
                }
            }

            // Only the bitmap shown now becomes the first layer, so earlier layers are not kept.
            if (currentBitmap != null) {
                // start transition between current one and the new one
                transitionDrawable = new TransitionDrawable
                        (new Drawable[]
                                {
                                        new BitmapDrawable(getResources(), currentBitmap),
                                        new BitmapDrawable(getResources(), bm)
                                });
                super.setImageDrawable(transitionDrawable);
                // Fades from the first layer to the second over 300 milliseconds, leaving the new
                // bitmap fully shown.
                transitionDrawable.startTransition(300);
            } else {
                super.setImageBitmap(bm);
            }
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An image view has no children to measure, so a valid cache alone sets the size and no
        // dirty flag is needed.
        if (viewCache != null && viewCache.isValid()) {
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setViewCache(ViewCache value) {
        this.viewCache = value;
        // A null cache keeps the current layout params and sends onMeasure back to normal
        // measuring.
        if(viewCache != null) {
            setLayoutParams(viewCache.getLayoutParams());
        }
        invalidate();
    }
}
