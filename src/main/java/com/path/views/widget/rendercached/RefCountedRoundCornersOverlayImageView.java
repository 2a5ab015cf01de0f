/*
 * Shows a reference-counted bitmap with rounded corners, and can draw a small reaction image over
 * its bottom-right corner. Bitmap requests go to the parent class together with a padding helper
 * that the concrete subclass supplies. After the parent draws the photo, the rounded-corner helper
 * draws, and then the reaction drawable. Reaction drawables are loaded by resource id and kept in
 * a cache that every view built with the same Context shares.
 */
package com.path.views.widget.rendercached;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.base.views.PhotoPaddingProvider;
import com.path.base.views.helpers.HasRoundCornersHelper;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.SparseCache;
import com.path.common.view.widget.ContextBoundCache;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.widget.RefCountedImageView;
import com.path.server.path.model2.Reaction;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.widget.padding.PhotoPaddingHelper;

public abstract class RefCountedRoundCornersOverlayImageView extends RefCountedImageView implements HasRoundCornersHelper, PhotoPaddingProvider {
    private Drawable reactionDrawable;
    private KirbyViewHelper.ReactionSize reactionSize;
    private Reaction.ReactionType reactionType;
    private int reactionWidth;
    private int reactionHeight;
    private RoundCornersHelper roundCornersHelper;
    private SparseCache<Drawable> contextDrawableCache;
    /**
     * Maps a Context to its resource-id cache, so views in one screen reuse the same Drawable
     * instances.
     */
    private static ContextBoundCache<SparseCache<Drawable>> drawableCache = new ContextBoundCache<>();

    public RefCountedRoundCornersOverlayImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public RefCountedRoundCornersOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RefCountedRoundCornersOverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        roundCornersHelper = RoundCornersHelper.create(this, attrs, 0);

        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CacheableProfilePhotoWithReaction);
            // A missing attribute gives -1, which makes onDraw fall back to the bitmap's own width
            // or height.
            reactionWidth = a.getDimensionPixelSize(0, -1);
            reactionHeight = a.getDimensionPixelSize(1, -1);
            a.recycle();
        } else {
            reactionHeight = reactionWidth = -1;
        }

        setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Subclasses must return a helper here, because the padding getters and both request
        // methods call it without a null check.
        paddingHelper = createPaddingHelper(context, attrs);
        // The first view built for a Context creates the shared cache, and later views for that
        // Context find it here.
        contextDrawableCache = drawableCache.getValue(context);
        if(contextDrawableCache == null) {
            contextDrawableCache = new SparseCache<Drawable>();
            drawableCache.put(context, contextDrawableCache);
        }
    }

    abstract PhotoPaddingHelper createPaddingHelper(Context context, AttributeSet attrs);

    protected void set(BaseRgbBitampCache.BitmapRequest request) {
        // Passes no request to cancel, unlike requestBitmap.
        super.submitRequest(paddingHelper, request, null);
    }

    protected void requestBitmap(BaseRgbBitampCache.BitmapRequest newRequest, BaseRgbBitampCache.BitmapRequest requestToCancel) {
        super.submitRequest(paddingHelper, newRequest, requestToCancel);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundCornersHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The reaction is drawn after the corners so that it sits on top of them.
        roundCornersHelper.draw(canvas);

        // Only a BitmapDrawable is drawn, because its bitmap supplies the fallback size.
        if(reactionDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) reactionDrawable).getBitmap();

            int x = reactionWidth > 0 ? reactionWidth : bitmap.getWidth();
            int y = reactionHeight > 0 ? reactionHeight : bitmap.getHeight();
            // Anchors the reaction to the bottom-right corner: in a 100x100 view with
            // reactionWidth 30, the left edge is 70 and the bounds are (70, y, 100, 100).
            x = getWidth() - x;
            y = getHeight() - y;
            // The bounds are set again on every draw because views in the same Context may share
            // this Drawable instance.
            reactionDrawable.setBounds(x, y, getWidth(), getHeight());
            reactionDrawable.draw(canvas);
        }
    }

    public void setReaction(Reaction.ReactionType reactionType, KirbyViewHelper.ReactionSize reactionSize) {
        // Reloads when the type is null, the type or size changed, or nothing was loaded; sizes
        // are compared by reference.
        if(reactionType == null || (!reactionType.equals(this.reactionType) || reactionSize != this.reactionSize || reactionDrawable == null)) {
            this.reactionType = reactionType;
            this.reactionSize = reactionSize;
            int resId = KirbyViewHelper.getReactionDrawableId(reactionType, reactionSize);
            reactionDrawable = loadReactionDrawable(resId);
            invalidate();
        }
    }
    private Drawable loadReactionDrawable(int resourceId) {
        // Ids below 1 return null, which removes the overlay on the next draw.
        if(resourceId < 1) {
            return null;
        }

        Drawable drawable = contextDrawableCache.get(resourceId);
        if(drawable == null) {
            drawable = getResources().getDrawable(resourceId);
            contextDrawableCache.put(resourceId, drawable);
        }
        return drawable;
    }

    // RoundCornersHelperOwner
    @Override
    public RoundCornersHelper getRoundCornersHelper() {
        return roundCornersHelper;
    }
    // End of RoundCornersHelperOwner


    // PhotoPaddingView
    PhotoPaddingHelper paddingHelper = null;
    @Override
    public int getPhotoPaddingLeft() {
        return paddingHelper.getPaddingLeft();
    }

    @Override
    public int getPhotoPaddingTop() {
        return paddingHelper.getPaddingTop();
    }

    @Override
    public int getPhotoPaddingRight() {
        return paddingHelper.getPaddingRight();
    }

    @Override
    public int getPhotoPaddingBottom() {
        return paddingHelper.getPaddingBottom();
    }
    // End of PhotoPaddingView

}
