/*
 * A moment photo view that loads a moment's feed thumbnail through a photo cache shared by all
 * views in the same context, and rounds its corners. The cache is created by setMaxDimensions, so
 * a moment set before that is marked pending and requested once the cache exists. Until the image
 * arrives, drawThumbnail draws a low-resolution bitmap, a placeholder rectangle or a placeholder
 * fill. Both the thumbnail request and drawing use calculateDimensions: indexes 0 and 1 give the
 * requested width and height, and index 2 gives a vertical inset.
 */
package com.path.views.widget.rendercached;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.path.R;
import com.path.base.views.ImageViewWithPhotoPadding;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.view.widget.ContextBoundCache;
import com.path.frida.widget.RefCountedFastResizeableImageView;
import com.path.server.path.model2.Moment;
import com.path.util.KirbyViewUtils;
import com.path.util.bitmap.PathMomentPhotoCache;

public class FastMomentPhoto extends RefCountedFastResizeableImageView implements ImageViewWithPhotoPadding {
    /**
     * One cache per context, shared by every instance in that context.
     */
    private static ContextBoundCache<PathMomentPhotoCache> photoCaches = new ContextBoundCache<PathMomentPhotoCache>();
    private PathMomentPhotoCache photoCache;
    private Moment moment;
    private Paint placeholderPaint;
    private boolean momentPending = false;
    private final RoundCornersHelper roundCornersHelper;

    public FastMomentPhoto(Context context) {
        super(context);
        roundCornersHelper = RoundCornersHelper.create(this, null, 0);
    }

    public FastMomentPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundCornersHelper = RoundCornersHelper.create(this, attrs, 0);
    }

    public FastMomentPhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundCornersHelper = RoundCornersHelper.create(this, attrs, defStyle);
    }

    /**
     * A null moment clears the image if a cache exists. A non-null moment is requested at once, or
     * deferred until setMaxDimensions creates the cache.
     */
    public void setMoment(Moment moment) {
        this.moment = moment;
        if (moment == null) {
            if (photoCache != null) {
                super.set(photoCache, null);
            }
        } else if (photoCache != null) {
            requestThumbnail();
        } else {
            momentPending = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure updates drawBounds first, so the corner helper sees the current drawing
        // area.
        roundCornersHelper.updateBounds(drawBounds);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Corners are drawn after the content so they cover its edges.
        roundCornersHelper.dispatchDraw(canvas);
    }

    @Override
    protected void drawThumbnail(Canvas canvas) {
        if (moment == null) {
            return;
        }
        KirbyViewUtils.Thumbnail thumb = moment.getFeedThumbnail(getContext());
        Bitmap bitmap = thumb == null ? null : thumb.getBitmap();
        // The thumbnail bitmap is cropped top and bottom by the inset from index 2. The crop is
        // computed once and stored on the thumbnail for later frames.
        if (photoCache != null && bitmap != null) {
            if (thumb.getBounds() == null) {
                int[] photoBounds = photoCache.calculateDimensions(bitmap.getWidth(), bitmap.getHeight());
                thumb.setBounds(new Rect(0, photoBounds[2], bitmap.getWidth(), bitmap.getHeight() - photoBounds[2]));
            }

            canvas.drawBitmap(bitmap, thumb.getBounds(), drawBounds, photoCache.getPaint());
        } else if (thumb != null && photoCache != null) {
            // we have a thumbnail, but we dont have a bitmap.
            // show a placeholder rectangle instead.
            if (placeholderPaint == null) {
                placeholderPaint = new Paint();
                placeholderPaint.setColor(getResources().getColor(R.color.moment_photo_placeholder));
            }
            int[] photoBounds = photoCache.calculateDimensions(thumb.getWidth(), thumb.getHeight());
            canvas.drawRect(getPaddingLeft(), getPaddingTop() + photoBounds[2], getWidth() - getPaddingRight(), getHeight() - photoBounds[2] - getPaddingBottom(), placeholderPaint);
        } else {
            // no thumbnail. fill with the placeholder color.
            canvas.drawColor(getResources().getColor(R.color.moment_photo_placeholder));
        }
    }

    @Override
    protected long getAnimationDurationInNs() {
        // 400 ms.
        return 400000000L;
    }

    /**
     * Requires a non-null moment and photoCache. Without a feed thumbnail, it clears the image
     * instead of requesting one.
     */
    private void requestThumbnail() {
        KirbyViewUtils.Thumbnail thumb = moment.getFeedThumbnail(getContext());
        if (thumb == null) {
            super.set(photoCache, null);
            return;
        }
        int[] photoBounds = photoCache.calculateDimensions(thumb.getWidth(), thumb.getHeight());
        RefCountedFastResizeableImageView.VaryingSizeBitmapRequest request = new RefCountedFastResizeableImageView.VaryingSizeBitmapRequest(
                thumb.getUrl(), moment.getStableUniqueId(), photoBounds[0], photoBounds[1]);
        super.set(photoCache, request);
    }

    /**
     * Only the first call in a context sets the cache size, which is the maximum size minus this
     * view's padding. For example, 320x480 with 10 px padding on every side gives a 300x460 cache.
     * Later calls, and other views in that context, reuse that cache.
     */
    public void setMaxDimensions(int maxWidth, int maxHeight) {
        if (photoCache == null) {
            photoCache = photoCaches.get(getContext());
            if (photoCache == null) {
                photoCache = new PathMomentPhotoCache(getContext(), maxWidth - getPaddingLeft() - getPaddingRight(), maxHeight - getPaddingTop() - getPaddingBottom());
                photoCaches.set(getContext(), photoCache);
            }
        }
        if (momentPending && moment != null) {
            momentPending = false;
            requestThumbnail();
        }
    }

    @Override
    public int getPhotoPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getPhotoPaddingTop() {
        return getPaddingTop();
    }

    @Override
    public int getPhotoPaddingRight() {
        return getPaddingRight();
    }

    @Override
    public int getPhotoPaddingBottom() {
        return getPaddingBottom();
    }
}
