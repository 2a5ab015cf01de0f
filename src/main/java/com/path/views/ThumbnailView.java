/*
 * A cover-picker strip: a RecyclerView that draws a square box over the chosen cover position,
 * dims the rest of the strip and paints the video's current frame inside the box.
 * ThumbnailGestures turns touches into seekToPosition calls, which store the position on the
 * controller, pause the video and show the matching frame. dispatchDraw then reads the
 * controller's coverSeconds and trimOffset to place the box, and stores its bounds in
 * controller.topBounds for hit testing.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ThumbnailView extends RecyclerView {
    final VideoTrimView controller;
    final Rect bounds = new Rect();
    private int thumbTop;
    private int thumbLeft;
    private int thumbRight;
    private int thumbBottom;
    private final GestureDetector gestureDetector;

    public ThumbnailView(VideoTrimView controller, Context context) {
        this(controller, context, null, 0);
    }

    public ThumbnailView(VideoTrimView controller, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.controller = controller;
        gestureDetector = new GestureDetector(context, new ThumbnailGestures(this, controller));
    }

    /**
     * The pixel position is stored as coverSeconds and divided by frameDuration / 1000 to give
     * coverOffsetMillis: 300 with a frameDuration of 1500 gives 200.
     */
    public void seekToPosition(double coverMills) {
        controller.coverSeconds = coverMills;
        controller.coverOffsetMillis = (int) (controller.coverSeconds / (controller.frameDuration / 1000.0));
        try {
            if (controller.videoView.isPlaying()) {
                controller.videoView.pause();
            }

            // Capped at one below the video's duration so the requested time stays inside the
            // video.
            controller.videoView.showFrameAt(Math.min(controller.getCoverMillsInTotalVideo(), controller.videoView.getDuration() - 1));
            // After a cover change the redraw waits 100 ms on coverList; otherwise it happens at
            // once.
            if (controller.coverChanged) {
                controller.coverChanged = false;
                controller.coverList.postDelayed(this::refreshFrame, 100);
            }
            else {
                controller.coverList.invalidate();
            }
        }
        catch (Throwable ignored) {
        }
    }

    private void refreshFrame() {
        controller.coverList.invalidate();
    }

    private boolean dragging;

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (!dragging && state != SCROLL_STATE_IDLE) {
            dragging = true;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While a gesture is claimed or controller.paused is set, the detector takes every event
        // instead of list scrolling; the end of the event stream clears paused.
        if (gestureDetector.onTouchEvent(e) || controller.paused) {
            final int action = e.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    controller.paused = false;
                    break;
            }
            return true;
        }

        return super.onTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The thumbnails' vertical extent runs from coverList's top padding down by toolbarHeight.
        thumbTop = controller.coverList.getPaddingTop();
        thumbBottom = controller.coverList.getPaddingTop() + controller.toolbarHeight;
        thumbLeft = controller.coverList.getPaddingLeft();
        thumbRight = controller.coverList.getPaddingLeft();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!controller.showing) {
            return;
        }

        int startPos = controller.trimOffset;
        // Screen x of the box: the cover position shifted by the left padding and thumbSpacing,
        // minus bottomPadding and the scroll offset trimOffset.
        double coverSeconds = (controller.coverSeconds + controller.coverList.getPaddingLeft()) - controller.bottomPadding + controller.thumbSpacing - startPos;
        // Clamped so the whole square of side expandedHeight stays between the paddings: with a
        // screenWidth of 1080, padding of 40 on each side and an expandedHeight of 160, x stays
        // within 40..880.
        int bitmapPaddingLeft = Math.min(Math.max((int) Math.round(coverSeconds), controller.coverList.getPaddingLeft()), controller.screenWidth - controller.coverList.getPaddingRight() - controller.expandedHeight);

        // The box overhangs the thumbnails by thumbSpacing above and below.
        controller.topBounds.set(bitmapPaddingLeft, thumbTop - controller.thumbSpacing, bitmapPaddingLeft + controller.expandedHeight, thumbBottom + controller.thumbSpacing);
        controller.indicatorDrawable.setBounds(controller.topBounds);
        controller.indicatorDrawable.draw(canvas);

        canvas.drawRect(0, controller.thumbList.getPaddingTop(), controller.topBounds.left, thumbBottom, controller.dimPaint);
        canvas.drawRect(controller.topBounds.right, controller.thumbList.getPaddingTop(), controller.screenWidth, thumbBottom, controller.dimPaint);

        // The inner picture rectangle is inset by handleWidth on every side.
        controller.bottomBounds.set(bitmapPaddingLeft + controller.handleWidth, thumbTop - controller.thumbSpacing + controller.handleWidth, bitmapPaddingLeft + controller.expandedHeight - controller.handleWidth, thumbBottom + controller.thumbSpacing - controller.handleWidth);

        Bitmap currentFrame = controller.videoView.getBitmap();
        // Center-crops the current frame to a square; with no frame the result is null and nothing
        // is drawn.
        Bitmap currentFrameAligned = ThumbnailUtils.extractThumbnail(currentFrame, controller.expandedHeight, controller.expandedHeight);
        if (currentFrameAligned != null) {
            canvas.drawBitmap(currentFrameAligned, null, controller.bottomBounds, null);
        }
    }
}
