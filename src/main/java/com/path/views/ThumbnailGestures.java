/*
 * Turns touches on the cover strip into positions for ThumbnailView.seekToPosition, measuring x
 * from coverList's left padding plus thumbSpacing. Only an x from 0 to frameHeightPx is claimed.
 */
package com.path.views;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ThumbnailGestures extends GestureDetector.SimpleOnGestureListener {
    final ThumbnailView thumbnail;
    final VideoTrimView controller;

    ThumbnailGestures(ThumbnailView thumbnail, VideoTrimView controller) {
        this.thumbnail = thumbnail;
        this.controller = controller;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if ((e.getX() - thumbnail.controller.coverList.getPaddingLeft() - thumbnail.controller.thumbSpacing > thumbnail.controller.frameHeightPx) ||
                (e.getX() - thumbnail.controller.coverList.getPaddingLeft() - thumbnail.controller.thumbSpacing < 0)) {
            return false;
        }
        // A press on the current cover box is claimed without seeking, so a drag can start from
        // it; ThumbnailView.dispatchDraw lays that box out as topBounds.
        if (thumbnail.controller.topBounds.contains((int) e.getX(), (int) e.getY())) {
            return true;
        }
        if (thumbnail.controller.getRecyclerByToolType().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            thumbnail.seekToPosition(e.getX() - thumbnail.controller.coverList.getPaddingLeft() - thumbnail.controller.thumbSpacing);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if ((e2.getX() - thumbnail.controller.coverList.getPaddingLeft() - thumbnail.controller.thumbSpacing > thumbnail.controller.frameHeightPx) ||
                (e2.getX() - thumbnail.controller.coverList.getPaddingLeft() - thumbnail.controller.thumbSpacing < 0)) {
            return false;
        }
        // distanceX is the last move reversed, so subtracting it makes the position follow the
        // finger: a position of 100 and a distanceX of -12 give 112, clamped to 0..frameHeightPx.
        thumbnail.seekToPosition(Math.max(0, Math.min(thumbnail.controller.frameHeightPx, thumbnail.controller.coverSeconds - distanceX)));
        return true;
    }

}
