/*
 * An ImageView that can paint a bottom overlay drawable over its image and then lets a
 * RoundCornersHelper draw on top. onLayout caches the view size for onDraw and passes it to the
 * helper. cornerTopSizeOnly is read only in onLayout, so changing it takes effect at the next
 * layout.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.base.views.helpers.RoundCornersHelper;

public class PlacePhotoImageView extends ImageView {
    private final Drawable locationPhotoBackground;
    public final RoundCornersHelper roundCornersHelper;
    private boolean drawOverlay;
    private int width;
    private int height;
    private boolean cornerTopSizeOnly;

    public PlacePhotoImageView(Context context) {
        this(context, null, 0);
    }

    public PlacePhotoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlacePhotoImageView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // The overlay drawable is loaded once at construction, even if drawOverlay is never turned
        // on.
        locationPhotoBackground = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.location_photo_bg);
        roundCornersHelper = RoundCornersHelper.create(this, attrs, defaultStyle);
    }

    public void setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        height = bottom - top;
        // With cornerTopSizeOnly set, the helper gets the height plus 10000, so a 200-pixel-high
        // view is reported as 10200.
        roundCornersHelper.onSizeChanged(width, height + (cornerTopSizeOnly ? 10000 : 0), 0, 0);
    }

    public void setCornerRadius(int cornerRadius) {
        roundCornersHelper.setRadius((float) cornerRadius);
    }

    public void setCornerColor(int cornerColor) {
        roundCornersHelper.setColor(cornerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawOverlay) {
            // The overlay keeps its intrinsic height, spans the full width and is aligned to the
            // bottom edge.
            locationPhotoBackground.setBounds(0, height - locationPhotoBackground.getIntrinsicHeight(), width, height);
            locationPhotoBackground.draw(canvas);
        }
        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The helper draws after both the image and the overlay, so its output covers them.
        roundCornersHelper.draw(canvas);
    }

    public void setCornerTopSizeOnly(boolean cornerTopSizeOnly) {
        this.cornerTopSizeOnly = cornerTopSizeOnly;
    }
}
