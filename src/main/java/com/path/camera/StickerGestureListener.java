/*
 * Handles taps and presses on the sticker overlay. A single tap hit-tests stickers from the
 * highest index down, in each sticker's unrotated, unflipped space. It then deletes through the
 * selected sticker's corner icon, raises a tapped sticker, or clears the selection on a miss. A
 * long press toggles the selected sticker's flip with an animation, and a double tap removes the
 * selected sticker.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

class StickerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final StickerOverlayView2 overlay;

    StickerGestureListener(StickerOverlayView2 overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (overlay.manager.isEmpty()) {
            return false;
        }
        int selectedIndex = overlay.manager.getSelectedIndex();
        // Higher indices are tested first, so the first hit wins over the stickers below it.
        for (int i = overlay.manager.getCount() - 1; i >= 0; i--) {
            StickerItem2 item = overlay.manager.getItem(i);
            RectF bounds = item.bounds;
            Matrix itemMatrix = new Matrix();
            if (item.flipped) {
                itemMatrix.preScale(-1, 1, bounds.centerX(), bounds.centerY());
            }
            itemMatrix.preRotate(item.rotation, bounds.centerX(), bounds.centerY());
            // Map the touch point back into the sticker's unrotated, unflipped space
            Matrix inverseMatrix = new Matrix();
            itemMatrix.invert(inverseMatrix);
            float points[] = {e.getX(), e.getY()};
            inverseMatrix.mapPoints(points);
            // The delete zone is an icon-sized square centered on the bounds' top-left corner and
            // exists only for the selected sticker. It is tested before the body, so a tap there
            // deletes instead of selecting.
            if (selectedIndex == i) {
                int width = overlay.deleteIcon.getIntrinsicWidth();
                int height = overlay.deleteIcon.getIntrinsicHeight();
                if (points[0] >= bounds.left - width / 2f && points[0] < bounds.left + width / 2f &&
                        points[1] >= bounds.top - height / 2f && points[1] < bounds.top + height / 2f) {
                    overlay.removeItem(i);
                    return true;
                }
            }

            if (points[1] >= bounds.top && points[1] < bounds.bottom &&
                    points[0] >= bounds.left && points[0] < bounds.right) {
                // A hit on an unselected sticker passes it to moveToTop and redraws; a hit on the
                // selected one changes nothing but still consumes the tap.
                if (selectedIndex != i) {
                    overlay.manager.moveToTop(i);
                    overlay.invalidate();
                }
                return true;
            }
        }
        // A miss everywhere clears the selection, redrawing only when clearSelection reports a
        // change.
        if (overlay.manager.clearSelection()) {
            overlay.invalidate();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        StickerItem2 item = overlay.manager.getSelected();
        if (item != null) {
            if (overlay.flipAnimator != null) {
                overlay.flipAnimator.cancel();
            }
            // The flag flips at once; the animator drives only the drawing, from 1 to -1 toward
            // flipped or from -1 to 1 back, over 250 ms.
            item.flipped = !item.flipped;

            overlay.flipAnimator = new ValueAnimator();
            if (item.flipped) {
                overlay.flipAnimator.setFloatValues(1f, -1f);
            } else {
                overlay.flipAnimator.setFloatValues(-1f, 1f);
            }
            overlay.flipAnimator.setDuration(250);
            overlay.flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            overlay.flipAnimator.addUpdateListener(this::onFlipUpdate);
            overlay.flipAnimator.addListener(new LongPressAnimEndListener(this));
            overlay.flipAnimator.start();
        }
    }

    private void onFlipUpdate(ValueAnimator animation) {
        overlay.invalidate();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        int selectedIndex = overlay.manager.getSelectedIndex();
        if (selectedIndex >= 0) {
            overlay.removeItem(selectedIndex);
            return true;
        }
        return false;
    }
}
