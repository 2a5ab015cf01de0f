package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ImageView;

import com.path.Styleables;
import com.path.base.util.ViewNode;
import com.path.base.views.helpers.HasRoundCornersHelper;
import com.path.base.views.helpers.RoundCornersHelper;

/**
 * ImageView that draws its photo, inset by the photo paddings, with rounded corners: either by
 * clipping the normal drawing or, in shader corners mode, by painting the bitmap through a shader.
 */
public class RoundedCornersImageView extends ImageView implements PhotoPaddingProvider, HasRoundCornersHelper {
    /**
     * Corner radius in dp.
     */
    private static final float CORNER_RADIUS_DP = 3;

    protected boolean drawCustom = true;
    /**
     * Set by anything that changes what is drawn; cleared after each custom draw.
     */
    protected boolean redrawNeeded;

    private float cornerRadius;
    private boolean shaderCornersMode;
    private int photoPaddingLeft, photoPaddingTop, photoPaddingRight, photoPaddingBottom;
    private int expectedWidth, expectedHeight;
    private int overlayMargin;
    private ViewNode viewCache;

    private final RectF photoRect = new RectF();
    private final Path clipPath = new Path();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;
    private final RoundCornersHelper roundCornersHelper;

    public RoundedCornersImageView(Context context) {
        this(context, null);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundCornersHelper = RoundCornersHelper.create(this, attrs, defStyle);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                context.getResources().getDisplayMetrics());
        if (attrs != null && !isInEditMode()) {
            // Same photo padding attributes as OverlayImageView.
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.OverlayImageView);
            int defaultPhotoPadding = ta.getDimensionPixelSize(9, 0);
            photoPaddingLeft = ta.getDimensionPixelSize(11, defaultPhotoPadding);
            photoPaddingTop = ta.getDimensionPixelSize(13, defaultPhotoPadding);
            photoPaddingRight = ta.getDimensionPixelSize(12, defaultPhotoPadding);
            photoPaddingBottom = ta.getDimensionPixelSize(10, defaultPhotoPadding);
            ta.recycle();
        }
    }

    /**
     * Sets the corner radius in pixels; half the side draws the photo as a circle.
     */
    public void setCornerRadius(int radiusPx) {
        cornerRadius = radiusPx;
        markDirty();
    }

    public void setDrawCustom(boolean drawCustom) {
        if (this.drawCustom != drawCustom) {
            this.drawCustom = drawCustom;
            markDirty();
        }
    }

    public void setShaderCornersMode(boolean shaderCornersMode) {
        if (this.shaderCornersMode != shaderCornersMode) {
            this.shaderCornersMode = shaderCornersMode;
            markDirty();
        }
    }

    /**
     * The size this view measures to until it is laid out with a real image.
     */
    public void setExpectedSize(int width, int height) {
        expectedWidth = width;
        expectedHeight = height;
        requestLayout();
    }

    public void setViewCache(ViewNode viewCache) {
        this.viewCache = viewCache;
        if (viewCache != null) {
            setLayoutParams(viewCache.getLayoutParams());
        }
        markDirty();
    }

    public void markDirty() {
        redrawNeeded = true;
        invalidate();
    }

    public void refreshView() {
        markDirty();
    }

    /**
     * Room kept free at the right and bottom edges for an overlay badge: the photo shrinks by it so
     * that the badge drawn in the corner stands out over the photo's edge.
     */
    public void setOverlayMargin(int overlayMargin) {
        if (this.overlayMargin != overlayMargin) {
            this.overlayMargin = overlayMargin;
            markDirty();
        }
    }

    /**
     * Color of the rounded border drawn around the photo; transparent hides it.
     */
    public void setStrokeColor(int color) {
        if (strokePaint.getColor() != color) {
            strokePaint.setColor(color);
            markDirty();
        }
    }

    /**
     * Width in pixels of the rounded border drawn around the photo.
     */
    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            markDirty();
        }
    }

    /**
     * Draws over the photo after it is drawn; subclasses draw their badges here.
     */
    protected void drawOverlay(Canvas canvas) {
    }

    protected Drawable getCachedDrawable(int resId) {
        Drawable res = drawableCache.get(resId);
        if (res == null) {
            res = getResources().getDrawable(resId);
            drawableCache.put(resId, res);
        }
        return res;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (getDrawable() != drawable) {
            redrawNeeded = true;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewCache != null && viewCache.hasSize()) {
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else if (expectedWidth > 0 && expectedHeight > 0) {
            setMeasuredDimension(resolveSize(expectedWidth, widthMeasureSpec), resolveSize(expectedHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawCustom) {
            super.onDraw(canvas);
            drawOverlay(canvas);
            return;
        }
        photoRect.set(photoPaddingLeft, photoPaddingTop, getWidth() - photoPaddingRight - overlayMargin,
                getHeight() - photoPaddingBottom - overlayMargin);
        Drawable drawable = getDrawable();
        if (shaderCornersMode && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Center crop of the bitmap into the photo rect.
            float scale = Math.max(photoRect.width() / bitmap.getWidth(), photoRect.height() / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(photoRect.left + (photoRect.width() - bitmap.getWidth() * scale) / 2,
                    photoRect.top + (photoRect.height() - bitmap.getHeight() * scale) / 2);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            shaderPaint.setShader(shader);
            canvas.drawRoundRect(photoRect, cornerRadius, cornerRadius, shaderPaint);
        } else {
            clipPath.reset();
            clipPath.addRoundRect(photoRect, cornerRadius, cornerRadius, Path.Direction.CW);
            int saved = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(saved);
        }
        if (strokeWidth > 0 && strokePaint.getColor() != 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            float inset = strokeWidth / 2f;
            photoRect.inset(inset, inset);
            canvas.drawRoundRect(photoRect, cornerRadius, cornerRadius, strokePaint);
        }
        drawOverlay(canvas);
        redrawNeeded = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundCornersHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        roundCornersHelper.draw(canvas);
    }

    @Override
    public RoundCornersHelper getRoundCornersHelper() {
        return roundCornersHelper;
    }

    @Override
    public int getPhotoPaddingLeft() {
        return photoPaddingLeft;
    }

    @Override
    public int getPhotoPaddingRight() {
        return photoPaddingRight;
    }

    public void setPhotoPaddingLeft(int photoPaddingLeft) {
        if (this.photoPaddingLeft != photoPaddingLeft) {
            this.photoPaddingLeft = photoPaddingLeft;
            markDirty();
        }
    }

    public void setPhotoPaddingRight(int photoPaddingRight) {
        if (this.photoPaddingRight != photoPaddingRight) {
            this.photoPaddingRight = photoPaddingRight;
            markDirty();
        }
    }

    @Override
    public int getPhotoPaddingTop() {
        return photoPaddingTop;
    }

    @Override
    public int getPhotoPaddingBottom() {
        return photoPaddingBottom;
    }
}
