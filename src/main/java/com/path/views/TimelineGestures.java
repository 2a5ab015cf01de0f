/*
 * Lets the two trim handles of TimelineView be dragged. Any press pauses playback, and a press on
 * a handle's hit rectangle sets controller.seeking for the start or touchScrolling for the end.
 * Later scroll events then move that edge within its limits and redraw thumbList.
 */
package com.path.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TimelineGestures extends GestureDetector.SimpleOnGestureListener {
    final TimelineView timeline;
    final VideoTrimView controller;

    TimelineGestures(TimelineView timeline, VideoTrimView controller) {
        this.timeline = timeline;
        this.controller = controller;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        try {
            if (timeline.controller.videoView.isPlaying()) {
                timeline.controller.videoView.pause();
            }
        }
        catch (Throwable ignored) {
        }
        // Presses off both handles return false, so the RecyclerView scrolls normally.
        if (timeline.controller.leftHandleRect.contains(e.getX(), e.getY())) {
            return timeline.controller.seeking = true;
        }
        if (timeline.controller.rightHandleRect.contains(e.getX(), e.getY())) {
            return timeline.controller.touchScrolling = true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (timeline.controller.seeking) {
            timeline.controller.resetPending = true;
            // The start stays between 0 and both coverWidth before the end and coverHeight: a
            // start of 100, an end of 900, a coverWidth of 40 and a distanceX of -20 give 120.
            timeline.controller.trimStartRatio = Math.min(Math.max(timeline.controller.trimStartRatio - distanceX, 0), Math.min(timeline.controller.trimEndRatio - timeline.controller.coverWidth, timeline.controller.coverHeight));
            timeline.controller.thumbList.invalidate();
            return true;
        }
        if (timeline.controller.touchScrolling) {
            timeline.controller.resetPending = true;
            // The end stays at least coverWidth after the start, and at most scrollOffset or the
            // remaining strip width frameWidthPx - trimOffset.
            timeline.controller.trimEndRatio = Math.max(Math.min(timeline.controller.trimEndRatio - distanceX, Math.min(timeline.controller.scrollOffset, timeline.controller.frameWidthPx - timeline.controller.trimOffset)), timeline.controller.trimStartRatio + timeline.controller.coverWidth);
            timeline.controller.thumbList.invalidate();
            return true;
        }
        return false;
    }
}
