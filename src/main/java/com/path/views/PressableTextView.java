/*
 * Text view that darkens its background while touched and sends touches through a GestureDetector
 * built with a PressableTextViewTapListener that holds this view. onTouchEvent feeds every event
 * to the detector and toggles pressed, and draw applies or clears the colour filter to match.
 * setOnClickListener stores the listener in clickListener rather than passing it to the base
 * class.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.path.R;

public class PressableTextView extends TextView {

    View.OnClickListener clickListener;
    private final PorterDuffColorFilter pressedColorFilter;
    private boolean pressed;
    private final GestureDetector gestureDetector;

    public PressableTextView(Context context) {
        this(context, null, 0);
    }

    public PressableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built once and reused on every draw while pressed.
        pressedColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.path_black_20), PorterDuff.Mode.SRC_ATOP);
        gestureDetector = new GestureDetector(context, new PressableTextViewTapListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the press state is updated.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // Any release, cancel or outside touch clears the highlight.
            case MotionEvent.ACTION_OUTSIDE:
                pressed = false;
                invalidate();
                break;
        }
        // Returns true for every event, so the view keeps getting the rest of each gesture even if
        // it is not clickable.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable background = getBackground();
        if (background != null) {
            // The background is drawn before onDraw, so the filter is set here, on every draw, and
            // null clears it once released. SRC_ATOP tints only the background's opaque pixels
            // with the translucent colour.
            background.setColorFilter(pressed ? pressedColorFilter : null);
        }

        super.draw(canvas);
    }
}
