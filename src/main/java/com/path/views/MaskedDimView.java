/*
 * Darkens a screen-sized frame and cuts oval holes in the dim layer, each with a tapered beam of
 * light drawn from it. addHole stores a rectangle and builds its beam path once. dispatchDraw then
 * paints the dim, each rotated beam and each cleared oval before drawing the children on top. The
 * view measures to the full screen size in the current orientation.
 */
package com.path.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.path.base.util.BaseViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MaskedDimView extends FrameLayout {

    /**
     * Hole rectangles and beam paths share indices; dispatchDraw pairs them by position.
     */
    private final List<RectF> holes = new ArrayList<RectF>();

    private final Paint dimPaint = new Paint();
    private final Paint maskPaint = new Paint();

    private Path holePath;
    private final List<Path> holePaths = new ArrayList<Path>();

    /**
     * Reused buffer filled by getLocationOnScreen on each draw.
     */
    final int[] locationOnScreen = new int[2];

    private final int statusBarHeight;
    private final int screenWidth;
    private final float gradientHeight;
    private final float gradientRadius;

    public static final PorterDuffXfermode CLEAR_XFERMODE =
            new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public MaskedDimView(Context context) {
        this(context, null);
    }

    public MaskedDimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskedDimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setForeground(new ColorDrawable(0));
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setAntiAlias(true);
        dimPaint.setDither(true);

        statusBarHeight = BaseViewUtils.getStatusBarHeight(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // Beams end at a fixed height of 1/1.8 of the screen height, and gradientRadius is the x
        // reference used for each beam's rotation angle.
        gradientHeight = displayMetrics.heightPixels / 1.8f;
        gradientRadius = displayMetrics.widthPixels / 2.2f;

        // Vertical gradient from fully transparent white at gradientHeight to half-transparent
        // white at y 0, mirrored beyond that range; it fills the beams.
        final Shader gradient = new LinearGradient(0, gradientHeight, 0, 0, 0xFFFFFF, 0x7FFFFFFF, Shader.TileMode.MIRROR);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setShader(gradient);
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
    }

    public void addHole(RectF rectF) {
        // Duplicates are skipped, and each hole keeps its own beam path.
        if (holes.indexOf(rectF) == -1) {
            holes.add(rectF);

            // Each beam is a trapezoid from the hole's horizontal mid-line to a base 0.65 of the
            // screen width wide at y = gradientHeight. Example: a screen width of 1000 gives a
            // base from centerX - 325 to centerX + 325.
            holePath = new Path();
            holePath.moveTo(rectF.left, rectF.centerY());
            holePath.lineTo(rectF.right, rectF.centerY());
            float diff = screenWidth * 0.65f / 2;
            holePath.lineTo(rectF.centerX() + diff, gradientHeight);
            holePath.lineTo(rectF.centerX() - diff, gradientHeight);
            holePath.lineTo(rectF.left, rectF.centerY());
            holePaths.add(holePath);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The xfermode is reset each frame because the hole loop leaves dimPaint in CLEAR mode.
        dimPaint.setColor(0xB3000000);
        dimPaint.setXfermode(null);

        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), dimPaint);

        getLocationOnScreen(locationOnScreen);

        int dr = 0;
        // When the view starts at the very top of the screen, holes and beams are shifted down by
        // the status bar height; dr stays 0 when no save was made.
        if (locationOnScreen[1] == 0) {
            dr = canvas.save();
            canvas.translate(0, statusBarHeight);
        }

        for (int i = 0; i < holes.size(); i++) {
            RectF rectF = holes.get(i);
            int dr2 = canvas.save();
            // Turns the beam about the hole's center by 90 minus atan(dy/dx) degrees, where dy
            // runs from the hole center to gradientHeight and dx from gradientRadius to the hole
            // center. Example: dy equal to dx gives atan 45, so the beam turns 45 degrees.
            canvas.rotate(90 - (float) Math.toDegrees(Math.atan((gradientHeight - rectF.centerY()) / (rectF.centerX() - gradientRadius))), rectF.centerX(), rectF.centerY());
            canvas.drawPath(holePaths.get(i), maskPaint);
            canvas.restoreToCount(dr2);

            // CLEAR erases the dim and beam pixels inside the oval, so the hole becomes
            // transparent.
            dimPaint.setXfermode(CLEAR_XFERMODE);
            dimPaint.setColor(Color.TRANSPARENT);

            canvas.drawOval(rectF, dimPaint);
        }

        if (dr != 0) {
            canvas.restoreToCount(dr);
        }

        // Children are drawn last, above the dim layer.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = BaseViewUtils.getScreenWidth(getContext());
        int h = BaseViewUtils.getScreenHeight(getContext());
        int lw, lh;
        // Portrait uses the short screen side as the width and landscape uses the long side.
        // Example: a 1080x1920 screen in landscape gives width 1920 and height 1080.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lw = Math.min(w, h);
            lh = Math.max(w, h);
        } else {
            lw = Math.max(w, h);
            lh = Math.min(w, h);
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(lw, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY));
    }
}
