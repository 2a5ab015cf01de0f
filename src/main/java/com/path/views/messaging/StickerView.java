/*
 * Displays a sticker image sized from its payload and mirrored when a directional sticker asks for
 * it. setSticker sets the layout size, picks the orientation, shows a loading border, starts the
 * image load and flags that a scale is pending. The next onDraw that finds a drawable builds a
 * matrix that stretches the image to the view's size, mirrored when normalOrientation is false.
 * The draw listener given to the loader clears the loading border once the image is drawn.
 */
package com.path.views.messaging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.common.stickers.StickerProvider;
import com.path.messagebase.payloads.StickerPayload;
import com.path.base.pools.HttpImageListenerPool;
import com.path.util.ImageLoader;

public class StickerView extends ImageView {
    private final Matrix scaleMatrix;
    private boolean normalOrientation;
    /**
     * Set by setSticker and cleared by the first onDraw that has a drawable, so the matrix is
     * built once per sticker.
     */
    private boolean pendingScale;
    private final HttpImageListenerPool.OnDrawListener drawListener;

    public StickerView(Context context) {
        super(context);
        scaleMatrix = new Matrix();

        drawListener = new HttpImageListenerPool.OnDrawListener() {
            @Override
            public void onDraw(ImageView imageView) {
                setLoadingState(false);
            }
        };
    }

    public StickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scaleMatrix = new Matrix();
        drawListener = new HttpImageListenerPool.OnDrawListener() {
            @Override
            public void onDraw(ImageView imageView) {
                setLoadingState(false);
            }
        };
    }

    public StickerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        scaleMatrix = new Matrix();
        drawListener = new HttpImageListenerPool.OnDrawListener() {
            @Override
            public void onDraw(ImageView imageView) {
                setLoadingState(false);
            }
        };
    }

    public void setSticker(ImageLoader imageLoader, StickerPayload payload, boolean normal) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = payload.getScaledWidth(StickerProvider.StickerLocation.MESSAGING),
            height = payload.getScaledHeight(StickerProvider.StickerLocation.MESSAGING);

        // When the view has no layout params yet, the scaled size is not applied and only the load
        // goes ahead.
        if (params != null) {
            params.width = width;
            params.height = height;
        }

        // Only directional stickers use the caller's orientation; all others draw unmirrored.
        if (payload.getIsDirectional()) {
            normalOrientation = normal;
        } else {
            normalOrientation = true;
        }

        setLoadingState(true);
        imageLoader.loadImage(StickerView.this, payload.getScaledUrl(StickerProvider.StickerLocation.MESSAGING), 0, drawListener);
        pendingScale = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Scaling waits for a drawable because it needs the drawable's intrinsic size; getWidth
        // and getHeight give the laid-out size at draw time.
        if(pendingScale && drawable != null) {
            pendingScale = false;
            applyScale(drawable, getWidth(), getHeight());
        }
        super.onDraw(canvas);
    }

    private void applyScale(Drawable drawable, int maxWidth, int maxHeight) {
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();

        // Separate x and y factors stretch the image to fill the view exactly. For example, a
        // 100×50 drawable in a 200×200 view scales by 2 and 4.
        float scaleWidth = ((float) maxWidth) / dWidth;
        float scaleHeight = ((float) maxHeight) / dHeight;

        scaleMatrix.reset();
        if (normalOrientation) {
            scaleMatrix.setScale(scaleWidth, scaleHeight, 0, 0);
        } else {
            // Mirror horizontally
            scaleMatrix.setScale(-scaleWidth, scaleHeight, 0, 0);
            // The negative x scale maps the image into negative x, and shifting by maxWidth brings
            // it back. With width 200, source x 0 lands at 200 and the right edge lands at 0.
            scaleMatrix.postTranslate(maxWidth, 0);
        }

        // The MATRIX scale type makes the ImageView draw with this matrix instead of its own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(scaleMatrix);
    }

    final void setLoadingState(boolean loading) {
        // Resource 0 removes the background. Padding is reset because setting a background
        // drawable can apply that drawable's padding to the view.
        setBackgroundResource(loading? R.drawable.profile_image_border:0);
        setPadding(0,0,0,0);
    }
}
