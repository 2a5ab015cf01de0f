/*
 * A trim timeline: a RecyclerView of thumbnails over which it draws a ten-second ruler, the trim
 * frame between the start and end handles, dimmed areas outside that frame, a focus marker and a
 * seconds label. Scrolling adds to controller.trimOffset, and TimelineGestures moves
 * trimStartRatio and trimEndRatio. dispatchDraw converts these pixel values to screen positions
 * and refreshes the handle hit rectangles that the gestures test. When a handle drag ends or a
 * scroll settles, a SeekTask is posted after 300 ms so the preview moves to the new trim.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TimelineView extends RecyclerView {
    final VideoTrimView controller;
    final Rect bounds = new Rect();
    private int rulerTop;
    private int rulerLeft;
    private int rulerRight;
    private int rulerBottom;
    private final GestureDetector gestureDetector;

    public TimelineView(VideoTrimView controller, Context context) {
        this(controller, context, null, 0);
    }

    public TimelineView(VideoTrimView controller, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.controller = controller;
        gestureDetector = new GestureDetector(context, new TimelineGestures(this, controller));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // trimOffset accumulates the horizontal scroll. The end is re-clamped because its limit
        // frameWidthPx - trimOffset shrinks as the list scrolls: a frameWidthPx of 900 and a
        // trimOffset of 200 cap it at 700.
        controller.trimOffset += dx;
        controller.trimEndRatio = Math.max(Math.min(controller.trimEndRatio, Math.min(controller.scrollOffset, controller.frameWidthPx - controller.trimOffset)), controller.trimStartRatio + controller.coverWidth);
        controller.thumbList.invalidate();
    }

    private boolean scrolling;

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (!scrolling && state != SCROLL_STATE_IDLE) {
            scrolling = true;
        }
        else if (scrolling && state == SCROLL_STATE_IDLE) {
            // A scroll that has started and then comes to rest schedules a seek.
            scheduleAutoHide();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // During a handle drag every event is consumed here, so the list doesn't scroll; the end
        // of the event stream clears both drag flags and schedules a seek.
        if (gestureDetector.onTouchEvent(e) || controller.seeking || controller.touchScrolling) {
            final int action = e.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    controller.seeking = false;
                    controller.touchScrolling = false;
                    invalidate();
                    scheduleAutoHide();
                    break;
            }
            return true;
        }

        return super.onTouchEvent(e);
    }

    private void scheduleAutoHide() {
        // Any seek still waiting is removed first, so calls less than 300 ms apart produce a
        // single SeekTask, for the last call.
        if (pendingHide != null) {
            removeCallbacks(pendingHide);
        }
        postDelayed(pendingHide = new SeekTask(controller, true), 300);
    }

    private Runnable pendingHide;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The ruler frame extends lineWidth above and below the thumbnails, and begins
        // handleRadius left of the padding with a width of 2 * handleRadius before the trim values
        // are added.
        rulerTop = controller.thumbList.getPaddingTop() - controller.lineWidth;
        rulerBottom = controller.thumbList.getPaddingTop() + controller.toolbarHeight + controller.lineWidth;
        rulerLeft = controller.thumbList.getPaddingLeft() - controller.handleRadius;
        rulerRight = controller.thumbList.getPaddingLeft() - controller.handleRadius + controller.handleRadius * 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!controller.showing) {
            return;
        }

        final int offset = controller.trimOffset;
        // Screen x where time zero lies.
        final int startPos = -offset + controller.thumbList.getPaddingLeft();
        // frameCount is one segment's pixel width. With a startPos of -450 and a frameCount of
        // 200, 450 / 200 = 2 gives 20: the segments at -450 and -250 are off screen, and the one
        // at -50 is drawn first, labelled ":20".
        int startSec = (int) (Math.floor(Math.abs(startPos) / controller.frameCount) * 10.0);
        controller.timeTextPaint.setColor(0xFF6D6D6D);
        // One ruler segment per ten seconds, labelled with its start time
        for (int xPos = 0; startPos + xPos < controller.screenWidth; xPos += controller.frameCount) {
            bounds.set(startPos + xPos, controller.thumbTop, startPos + xPos + controller.frameCount, controller.thumbBottom);
            // Only visible segments are drawn, and startSec advances only for them, so labels
            // count on from the first visible segment.
            if (bounds.intersects(0, 0, controller.screenWidth, controller.screenHeight)) {
                controller.timeDrawable.setBounds(bounds);
                controller.timeDrawable.draw(canvas);
                int min = startSec / 60;
                String time;
                // 75 gives "1:15"; 20 gives ":20".
                if (min > 0) {
                    time = String.format("%d:%02d", min, startSec % 60);
                }
                else {
                    time = String.format(":%02d", startSec % 60);
                }
                // The label is centered on the segment's left edge, below the thumbnails.
                canvas.drawText(time, startPos + xPos - controller.timeTextPaint.measureText(time) / 2, controller.thumbBottom + controller.smallPadding + controller.handleWidth, controller.timeTextPaint);
                startSec += 10;
            }
        }
        int cropLeft = (int) Math.round(rulerLeft + controller.trimStartRatio);
        controller.thumbRect.set(cropLeft, rulerTop, (int) Math.round(rulerRight + controller.trimEndRatio), rulerBottom);
        controller.coverFrameDrawable.setBounds(controller.thumbRect);
        // Hit rectangles are widened by thumbSize on each side, and TimelineGestures.onDown tests
        // presses against them.
        controller.leftHandleRect.set(controller.thumbRect.left - controller.thumbSize, controller.thumbRect.top - controller.thumbSize,
                controller.thumbRect.left + controller.handleRadius + controller.thumbSize, controller.thumbRect.bottom + controller.thumbSize);
        controller.rightHandleRect.set(controller.thumbRect.right - controller.thumbSize - controller.handleRadius, controller.thumbRect.top - controller.thumbSize,
                controller.thumbRect.right + controller.thumbSize, controller.thumbRect.bottom + controller.thumbSize);
        controller.coverFrameDrawable.draw(canvas);

        canvas.drawRect(0, controller.thumbList.getPaddingTop(), controller.thumbRect.left, controller.thumbList.getPaddingTop() + controller.toolbarHeight, controller.dimPaint);
        canvas.drawRect(controller.thumbRect.right, controller.thumbList.getPaddingTop(), controller.screenWidth, controller.thumbList.getPaddingTop() + controller.toolbarHeight, controller.dimPaint);
        double coverSeconds = controller.thumbCount / 1000.0;
        // thumbCount / 1000 times pixels per unit gives the marker's place along the strip, which
        // is then shifted by the padding, half the marker width and the scroll offset.
        double seconds = coverSeconds * controller.durationMs;
        int frameLeft = (int) Math.round(controller.thumbList.getPaddingLeft() - controller.handleHalfWidth + seconds - offset);
        controller.leftHandleBounds.set(frameLeft, rulerTop - controller.handleWidth, frameLeft + controller.focusDrawable.getIntrinsicWidth(), rulerTop + controller.focusDrawable.getIntrinsicHeight());
        controller.focusDrawable.setBounds(controller.leftHandleBounds);
        controller.focusDrawable.draw(canvas);

        // Units from the trim start to the marker, never below 0: a coverSeconds of 30,
        // trimStartRatio of 100, offset of 200 and durationMs of 20 give 30 - 15, shown as "15
        // sec".
        int duration = Math.max(0, (int) (coverSeconds - ((controller.trimStartRatio + offset) / controller.durationMs)));
        String timeLabel = String.format("%d sec", duration);

        controller.timeTextPaint.setColor(Color.WHITE);
        controller.timeTextPaint.getTextBounds(timeLabel, 0, timeLabel.length(), controller.coverBounds);
        // The background wraps the measured text, centered over the marker and placed above it,
        // then widened by largePadding and lengthened by topPadding.
        controller.coverBounds.offsetTo(controller.leftHandleBounds.centerX() - controller.coverBounds.centerX() - controller.smallPadding, controller.leftHandleBounds.top - controller.timeBgDrawable.getIntrinsicHeight() - controller.handlePadding);
        controller.coverBounds.right += controller.largePadding;
        controller.coverBounds.bottom += controller.topPadding;
        controller.timeBgDrawable.setBounds(controller.coverBounds);
        controller.timeBgDrawable.draw(canvas);
        canvas.drawText(timeLabel, controller.coverBounds.left + controller.smallPadding, controller.coverBounds.bottom - controller.handlePadding, controller.timeTextPaint);
    }
}
