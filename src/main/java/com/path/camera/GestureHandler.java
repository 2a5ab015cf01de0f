/*
 * Turns touch gestures on the camera preview into filter switching, focus or exposure dragging and
 * tap-to-focus, all through flags and objects held by the shared CameraGestureController. onDown
 * decides which kind of drag starts by setting touchInProgress, focusOnTouch or exposureOnTouch
 * and clears queued focus messages. onScroll then moves the chosen indicator, while onFling
 * changes filters only when none of these flags is set. Filter changes are guarded by
 * filterAnimating, so a second fling is dropped while one change is still marked as running.
 */
package com.path.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.path.common.util.Logger;

class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    final CameraGestureController view;

    GestureHandler(CameraGestureController view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling that ends a drag of the focus or exposure indicator must not also change the
        // filter.
        if (view.touchInProgress || view.focusOnTouch || view.exposureOnTouch) {
            return false;
        }

        if (view.filterListener != null && view.filterListener.isZoomLocked())
            return false;

            try {
                final float verticalDistance = Math.abs(e1.getY() - e2.getY());
                // Signed on purpose: a positive value means the finger moved left, for example 500
                // to 300 gives 200 and selects the next filter.
                final float horizontalDistance = e1.getX() - e2.getX();

                // Flings that travel more than 200 pixels vertically count as vertical swipes and
                // never change the filter.
                if (verticalDistance > 200) {
                    return false;
                }

                if (horizontalDistance > 120 && Math.abs(velocityX) > 200) {
                    // Only the fling that flips filterAnimating from false to true starts a
                    // change, so overlapping flings cannot stack filter switches.
                    if (view.filterAnimating.compareAndSet(false, true)) {
                        FilterManager.getInstance().selectNext(view.cameraController.getFilter(), view.filterCallback);
                    }
                } else if (-horizontalDistance > 120 && Math.abs(velocityX) > 200) {
                    if (view.filterAnimating.compareAndSet(false, true)) {
                        FilterManager.getInstance().selectPrevious(view.cameraController.getFilter(), view.filterCallback);
                    }
                }
            } catch (Exception e) {
                Logger.error("Error on gestures");
            }

        // Every path returns false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getX();
        float y = e2.getY();

        // check if the touch is out of the frame, bring it back to edge
        x = Math.min(Math.max(view.previewRect.left, x), view.previewRect.right);
        y = Math.min(Math.max(view.previewRect.top, y), view.previewRect.bottom);

        // A drag that starts on the merged indicator becomes a focus drag on its first scroll
        // event.
        if (view.touchInProgress) {
            view.touchInProgress = false;
            view.focusOnTouch = true;
        }

        if (view.exposureOnTouch) {
            view.exposureAtTouch(x, y, false);
        } else if (view.focusOnTouch) {
            view.focusAtTouch(x, y, false);
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (view.focusView.isTouchOnMergedIndicator(e)) {
            view.touchInProgress = true;
            view.handler.cancelPending();
        } else if (view.focusView.isTouchOnFocus(e)) {
            view.focusOnTouch = true;
            view.handler.cancelPending();
        } else if (view.focusView.isTouchOnExposure(e)) {
            view.exposureOnTouch = true;
            view.handler.cancelPending();
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tap position is passed unclamped, unlike the scroll path, which clamps to
        // previewRect.
        view.focusAt(e.getX(), e.getY());
        return true;
    }

}
