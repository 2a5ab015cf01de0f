/*
 * Shows a photo through an overlay image view that each subclass supplies from `createPhotoView`
 * during construction, and loads bitmap requests into it through the inherited `loadRequests`.
 * Drawing layers the photo, then the rounded corners from `RoundCornersHelper`, then at most one
 * overlay: a reaction icon pinned to the bottom-right corner or a "more" count centred in the
 * view. The two overlays exclude each other because `setReaction` clears the count and a non-null
 * count clears the reaction. Reaction drawables come from a pool keyed by resource id that every
 * instance built with the same Context shares. The padding getters report the overlay view's
 * insets.
 */
package com.path.views.widget.rendercached;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.Styleables;
import com.path.base.views.PhotoPaddingProvider;
import com.path.base.views.helpers.HasRoundCornersHelper;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.cache2.ContextCache;
import com.path.common.util.SparseCache;
import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.frida.listeners.DrawableStateHost;
import com.path.server.path.model2.Reaction.ReactionType;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.helpers.KirbyViewHelper.ReactionSize;
import com.path.views.widget.overlay.RenderCacheOverlayImageView;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseCachedPhotoView extends DrawableStateHost implements PhotoPaddingProvider, HasRoundCornersHelper {
    /**
     * Static across all instances; `init` takes the pool returned by `getIfSameContext` and stores
     * a new one only when none is returned.
     */
    private static ContextCache<SparseCache<Drawable>> drawableCache = new ContextCache<SparseCache<Drawable>>();
    RenderCacheOverlayImageView photoView = null;
    private RoundCornersHelper roundCornersHelper;
    private Drawable reactionDrawable;
    private int reactionDrawableWidth;
    private int reactionDrawableHeight;
    private ReactionType reactionType;
    private ReactionSize reactionSize;
    /**
     * Assigned after `init` in every constructor, so code that runs inside `init`,
     * `createPhotoView` included, must not rely on `toPixels`.
     */
    private final float density;
    private String moreCount;
    private SparseCache<Drawable> drawablePool;

    public BaseCachedPhotoView(Context context) {
        super(context);
        init(context, null);
        density = getResources().getDisplayMetrics().density;
    }

    public BaseCachedPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public BaseCachedPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    private void init(Context context, AttributeSet attrs) {
        roundCornersHelper = RoundCornersHelper.create(this, attrs, 0);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CacheableProfilePhotoWithReaction);
            // attribute 1 holds the reaction width, attribute 0 its height
            reactionDrawableWidth = a.getDimensionPixelSize(1, -1);
            reactionDrawableHeight = a.getDimensionPixelSize(0, -1);
            a.recycle();
        } else {
            reactionDrawableHeight = -1;
            reactionDrawableWidth = -1;
        }
        // Set before `createPhotoView`, because subclasses pass `getScaleType()` and
        // `getImageMatrix()` into the overlay view they create.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This is a subclass method called from the base constructor, so it runs before the
        // subclass's own field initializers.
        photoView = createPhotoView(context, attrs);

        drawablePool = drawableCache.getIfSameContext(context);
        if (drawablePool == null) {
            drawablePool = new SparseCache<Drawable>();
            drawableCache.put(context, drawablePool);
        }
    }

    protected void set(BitmapRequest request) {
        super.loadRequests(photoView, request, null);
    }

    protected void setRequests(BitmapRequest request, BitmapRequest emptyRequest) {
        super.loadRequests(photoView, request, emptyRequest);
    }

    /**
     * Implementations run during the base constructor, before their own fields are initialized, so
     * they should use only static state and the given arguments.
     */
    abstract RenderCacheOverlayImageView createPhotoView(Context context, AttributeSet attrs);

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundCornersHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Corners are drawn over the photo and before the overlays, so the reaction icon and the
        // count stay on top.
        roundCornersHelper.draw(canvas);

        // Only a `BitmapDrawable` is drawn, because the size fallback reads its bitmap; a null or
        // other kind of drawable draws nothing.
        if (reactionDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) reactionDrawable).getBitmap();
            int scaledWidth = reactionDrawableWidth > 0 ? reactionDrawableWidth : bitmap.getWidth();
            int scaledHeight = reactionDrawableHeight > 0 ? reactionDrawableHeight : bitmap.getHeight();
            int l = getWidth() - scaledWidth;
            int t = getHeight() - scaledHeight;
            // The pooled drawable can be shared by many views, so its bounds are set again right
            // before every draw. For example, a width attribute of 20px with a 48x48 bitmap and no
            // height attribute gives bounds (W-20, H-48, W, H).
            reactionDrawable.setBounds(l, t, getWidth(), getHeight());
            reactionDrawable.draw(canvas);
        }

        // An empty string, as `clear` sets in a subclass, draws no text.
        if (StringUtils.isNotEmpty(moreCount)) {
            Paint countPaint = new Paint();
            Rect bounds = new Rect();
            countPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            // 8dp becomes 16px at density 2.
            countPaint.setTextSize(toPixels(8));
            countPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            countPaint.getTextBounds(moreCount, 0, moreCount.length(), bounds);
            float format = countPaint.measureText(moreCount);
            float textHeight = bounds.height();
            // In a 100px-wide view with text 30px wide, x is 35.
            int desiredX = (getWidth() - (int) (format)) / 2;
            // `drawText` takes the baseline, so the half-gap is offset by the text height: a
            // 100px-tall view with 10px-tall text gives 45 + 10 = 55.
            int desiredY = (int) ((getHeight() - textHeight) / 2.0f + textHeight);
            canvas.drawText(moreCount, desiredX, desiredY, countPaint);
        }
    }

    public void setReaction(ReactionType type, ReactionSize size) {
        setMoreCount(null);
        // Clearing with (null, null) drops the drawable but keeps `reactionType` and
        // `reactionSize`; the non-null drawable check below still forces a reload next time.
        if (type == null && size == null) {
            reactionDrawable = null;
        } else {
            // The type is compared with `equals` and the size by identity; a null type always
            // reloads.
            if (type != null && type.equals(reactionType) && size == reactionSize && reactionDrawable != null) {
                return;
            }
            reactionType = type;
            reactionSize = size;
            int reactionIcon = KirbyViewHelper.getReactionIcon(reactionType, reactionSize);
            // An icon id below 1 yields a null drawable, which `onDraw` skips.
            reactionDrawable = loadReactionDrawable(reactionIcon);
        }
        invalidate();
    }

    public void setMoreCount(String count) {
        if (count != null) {
            // The count is assigned after this call, because `setReaction` sets the count back to
            // null; passing null here does not call back into `setReaction`.
            setReaction(null, null);
        }
        this.moreCount = count;
        invalidate();
    }

    private Drawable loadReactionDrawable(int resId) {
        // Ids below 1 are neither loaded nor pooled.
        if (resId < 1) {
            return null;
        }
        // A cached drawable is handed to every view that uses this pool, not copied.
        Drawable drawable = drawablePool.get(resId);
        if (drawable == null) {
            drawable = getResources().getDrawable(resId);
            drawablePool.put(resId, drawable);
        }
        return drawable;
    }

    @Override
    public RoundCornersHelper getRoundCornersHelper() {
        return roundCornersHelper;
    }

    @Override
    public int getPhotoPaddingLeft() {
        return photoView.getInsetLeft();
    }

    @Override
    public int getPhotoPaddingTop() {
        return photoView.getInsetTop();
    }

    @Override
    public int getPhotoPaddingRight() {
        return photoView.getInsetRight();
    }

    @Override
    public int getPhotoPaddingBottom() {
        return photoView.getInsetBottom();
    }

    private int toPixels(int dp) {
        // Rounds to the nearest pixel, so 8dp at density 1.5 is 12px.
        return Math.round(dp * density);
    }
}
