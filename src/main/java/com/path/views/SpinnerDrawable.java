package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The loading spinner of a list footer: the support library's circular progress arc, sized for the
 * view that shows it, turning while started.
 */
public class SpinnerDrawable extends Drawable implements Animatable {
    private static final float SIZE_DP = 40f;

    private final CircularProgressDrawable spinner;
    private final int size;

    public SpinnerDrawable(Context context, View parent) {
        spinner = new CircularProgressDrawable(context);
        spinner.setStyle(CircularProgressDrawable.DEFAULT);
        spinner.setCallback(new DrawableCallbackDelegate(this));
        size = Math.round(SIZE_DP * parent.getResources().getDisplayMetrics().density);
    }

    /**
     * The colours the arc goes through; an empty list keeps the current ones.
     */
    public void setColors(int[] colors) {
        if (colors.length > 0) {
            spinner.setColorSchemeColors(colors);
        }
    }

    public void setColor(int color) {
        spinner.setColorSchemeColors(color);
    }

    public void setBackgroundColor(int color) {
        spinner.setBackgroundColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        spinner.setBounds(getBounds());
        spinner.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        spinner.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return spinner.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        spinner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return spinner.getOpacity();
    }

    @Override
    public boolean isRunning() {
        return spinner.isRunning();
    }

    @Override
    public void start() {
        spinner.start();
    }

    @Override
    public void stop() {
        spinner.stop();
    }
}
