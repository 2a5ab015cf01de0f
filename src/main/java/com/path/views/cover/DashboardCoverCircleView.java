/*
 * Draws a white blob path in place of the image when marked expandable. The blob is a circle made
 * of four cubic Bezier segments, and its lower half stretches toward the bottom as the view grows
 * taller than its first measured height. The path is rebuilt on every size change and filled with
 * SCREEN blending on a software layer. When not expandable, the normal image is drawn.
 */
package com.path.views.cover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.path.R;

public class DashboardCoverCircleView extends AppCompatImageView {
    private final Paint paint;
    private final float controlFactor;
    private final float maxHeight;
    private int defaultHeight;
    private int defaultWidth;
    private boolean expandable = false;
    private final Path path = new Path();
    /**
     * Half the stroke width plus half the margin are later added together as the inset on every
     * side of the path.
     */
    private final float halfStrokeWidth = getResources().getDimension(R.dimen.dashboard_dot_stroke_width) / 2;
    private final float halfMargin = getResources().getDimension(R.dimen.dashboard_dot_margin) / 2;

    public DashboardCoverCircleView(Context context) {
        this(context, null);
    }
    public DashboardCoverCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DashboardCoverCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // 4/3 * (sqrt(2) - 1), about 0.5523, is the usual factor that lets one cubic Bezier
        // approximate a quarter circle; for a radius of 20 the control points sit about 11.05 from
        // the ends.
        controlFactor = ((float) Math.sqrt(2) - 1) * 4 / 3f;
        maxHeight = context.getResources().getDimension(R.dimen.feed_cover_dot_max_height);
        // Resolves to the private one-argument overload below, which passes a null paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE);
    }
    private void setLayerType(int layerType) {
        setLayerType(layerType, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero size is recorded as the default, so later growth from expansion
        // never overwrites it.
        if (h > 0 && defaultHeight == 0) {
            defaultHeight = getMeasuredHeight();
            defaultWidth = getMeasuredWidth();
        }
        final float left = halfStrokeWidth + halfMargin;
        final float top = halfStrokeWidth + halfMargin;
        final float right = w - halfStrokeWidth - halfMargin;
        final float bottom = h - halfStrokeWidth - halfMargin;
        final float width = (right - left)/2;
        final float centerX = left + width;
        // The center comes from the default height rather than the current one, so the top half
        // keeps its original circle while extra height only lengthens the bottom half.
        final float centerY = top + (defaultHeight - halfStrokeWidth - halfMargin - top)/2;
        final float controlXY = controlFactor * width;
        // controlY is zero at the default height, which makes topCircleBottom equal bottom. It
        // grows with the extra height relative to maxHeight: growing by half of maxHeight gives
        // controlFactor * (bottom - centerY) / 2.
        final float controlY = (controlFactor*(bottom - centerY)/maxHeight * (getMeasuredHeight() - defaultHeight));
        final float topCircleBottom = bottom - controlY;
        path.reset();
        path.moveTo(left, centerY);
        path.cubicTo(left, centerY - controlXY, centerX - controlXY, top, centerX, top);
        path.cubicTo(centerX + controlXY, top, right, centerY - controlXY, right, centerY);
        // Both lower segments still end at bottom, but their inner control points sit at
        // topCircleBottom, which moves up as the view grows and narrows the lower end.
        path.cubicTo(right, centerY + controlXY, centerX + controlXY, topCircleBottom, centerX, bottom);
        path.cubicTo(centerX - controlXY, topCircleBottom, left, centerY + controlXY, left, centerY);
        path.setFillType(Path.FillType.WINDING);
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        // Leaving expandable mode puts the recorded default height back into the layout params;
        // postInvalidate only schedules a redraw.
        if (!expandable) {
            getLayoutParams().height = defaultHeight;
        }
        postInvalidate();
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In expandable mode only the path is painted and the image itself is skipped.
        if (expandable) {
            canvas.drawPath(path, paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
