/*
 * Handles gestures on a moment media layout, reacting only when the layout is flagged timehop and
 * the touch falls inside its overlay bounds. onDown dims the shared text paint and reports the
 * hit. onSingleTapUp then restores the opaque colour, logs an analytics event and posts navigation
 * to the origin moment.
 */
package com.path.views.widget.fast.layout;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.moments.MomentUri;

class MediaGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MomentMediaPartialLayout layout;

    MediaGestureListener(MomentMediaPartialLayout layout) {
        this.layout = layout;
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
        if(layout.isTimehop && layout.overlayBounds.contains(e.getX(), e.getY())) {
            // With no origin id the tap falls through to the default handling, and the paint keeps
            // the dimmed colour that onDown set.
            if(layout.timehopOriginMomentId != null) {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.TimehopViewDetail);
                NavigationBus.postInternalUriEvent(new MomentUri(layout.timehopOriginMomentId, false));
                // textPaint is static, so the colour change reaches every layout that draws with
                // it; only this layout is invalidated.
                MomentMediaPartialLayout.textPaint.setColor(0xFFABA49D);
                layout.invalidate();
                return true;
            }
        }

        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean hit = layout.isTimehop && layout.overlayBounds.contains(e.getX(), e.getY());

        if (hit) {
            MomentMediaPartialLayout.textPaint.setColor(0x7FABA49D);
            layout.invalidate();
        }

        // A hit is reported as consumed, and a miss falls back to the default listener's answer.
        return hit || super.onDown(e);
    }
}
