/*
 * Overlays a triangle on the image's bottom-right corner when enabled. Size, stroke width and
 * colors come from resources in the constructor; onSizeChanged rebuilds the triangle path and the
 * points of its outline for the current size, and onDraw paints both after the image when
 * drawTriangle is set.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;

/**
 * ImageView that can draw a filled triangle with an outlined edge in its bottom right corner.
 */
public class FriendsImageView extends ImageView {

    final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Path trianglePath = new Path();
    private boolean drawTriangle = false;
    /**
     * Read once from dimension resources in the constructor and fixed afterwards.
     */
    final float triangleSize, strokeWidth;
    /**
     * Set in onSizeChanged; holds one line segment as two x,y pairs.
     */
    float[] linePoints;

    public FriendsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        triangleSize = getResources().getDimension(R.dimen.friends_square_triangle_size);
        strokeWidth = getResources().getDimension(R.dimen.friends_square_triangle_stroke);

        trianglePaint.setColor(getResources().getColor(R.color.friends_square_triangle));
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePath.setFillType(Path.FillType.EVEN_ODD);

        strokePaint.setColor(getResources().getColor(R.color.gray_carbon));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setDrawTriangle(boolean drawTriangle) {
        // Does not invalidate; the triangle appears or disappears on the next draw.
        this.drawTriangle = drawTriangle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Reset first so each size change replaces the old path instead of adding to it.
        trianglePath.reset();
        // For a 100x100 view and size 20 the corners are (80,100), (100,80) and (100,100).
        trianglePath.moveTo(w - triangleSize, h);
        trianglePath.lineTo(w, h - triangleSize);
        trianglePath.lineTo(w, h);
        trianglePath.lineTo(w - triangleSize, h);
        trianglePath.close();

        // The edge line follows the triangle's slanted side, moved outward by the stroke width:
        // with stroke 2 it runs from (78,100) to (100,78).
        linePoints = new float[] {
                w - triangleSize - strokeWidth, h,
                w, h - triangleSize - strokeWidth
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(drawTriangle) {
            canvas.drawPath(trianglePath, trianglePaint);
            // drawLines reads four floats per segment, so this draws the one slanted edge.
            canvas.drawLines(linePoints, strokePaint);
        }
    }
}
