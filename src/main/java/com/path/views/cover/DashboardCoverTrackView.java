/*
 * Paints a white vertical gradient shape behind its image. The shape lies between a
 * quarter-ellipse curve from the left edge and one from the right edge, and the curves move toward
 * the sides as the parent grows taller. onAttachedToWindow stores the parent and a third of the
 * screen height. onSizeChanged uses both of those values, so it relies on the view being attached
 * first.
 */
package com.path.views.cover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.BaseViewUtils;

public class DashboardCoverTrackView extends ImageView {
    private final Paint trackPaint;
    private final RectF outerRect = new RectF();
    private final RectF innerRect = new RectF();
    private final Path trackPath = new Path();
    private final float maxHeight;
    private View parentView;
    private float ratio;

    public DashboardCoverTrackView(Context context) {
        this(context, null);
    }
    public DashboardCoverTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DashboardCoverTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(Color.WHITE);
        maxHeight = context.getResources().getDimension(R.dimen.feed_cover_dot_max_height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentView = (View) getParent();
        // Parent growth beyond the minimum height is measured in units of this third of the screen
        // height.
        ratio = BaseViewUtils.getScreenHeight(getContext())/3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float trackWidth = 0.8f * w;
        // At the minimum parent height the radius equals w, and each ratio of extra parent height
        // subtracts trackWidth. Example: w = 100, so trackWidth = 80; with growth of ratio / 2 the
        // radius is 60 and spread is 20.
        final float radius = w - trackWidth*(parentView.getMeasuredHeight() - getSuggestedMinimumHeight())/ratio;
        final float spread = (w - radius)/2;
        // Each rect is 2 * spread wide and centered on the left or right edge, running from -h to
        // h, so each quarter arc covers the full view height.
        outerRect.set(-spread, -h, spread, h);
        innerRect.set(w - spread, -h, w + spread, h);
        // Starts at 40 at the minimum height and rises linearly with this view's growth. The top
        // color uses twice this alpha, so at minimum height the top and bottom both have alpha 80.
        final int baseAlpha = (int) (40 + 30/(ratio - maxHeight - getSuggestedMinimumHeight())*(getMeasuredHeight() - getSuggestedMinimumHeight()));
        trackPaint.setShader(new LinearGradient(0,0,0,h, Color.argb(baseAlpha*2, 0xff, 0xff, 0xff), Color.argb(80, 0xff, 0xff, 0xff), Shader.TileMode.CLAMP));
        trackPath.reset();
        // The first arc runs from (spread, 0) down to (0, h). Because arcTo connects with a line,
        // the second arc starts at (w, h) and rises to (w - spread, 0), and close joins the two
        // tops.
        trackPath.arcTo(outerRect, 0, 90);
        trackPath.arcTo(innerRect, 90, 90);
        trackPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(trackPath, trackPaint);
        super.onDraw(canvas);
    }

}
