/*
 * Moves the selected sticker by each drag step's focus delta, keeping its size and clamping its
 * position; with no selection, no move begins.
 */
package com.path.camera;

import android.graphics.PointF;
import android.graphics.RectF;

class StickerDragListener extends com.almeros.android.multitouch.MoveGestureDetector.SimpleOnMoveGestureListener {
    final StickerOverlayView2 overlay;

    StickerDragListener(StickerOverlayView2 overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onMove(com.almeros.android.multitouch.MoveGestureDetector detector) {
        StickerItem2 item = overlay.manager.getSelected();
        if (item == null) {
            return false;
        }
        RectF bounds = item.bounds;
        float w = bounds.width();
        float h = bounds.height();
        float px = overlay.getWidth();
        float py = overlay.getHeight();
        PointF po = detector.getFocusDelta();
        // The clamp keeps at least half the sticker inside the view: for a 200 px wide sticker in
        // a 1080 px view, left is limited to the range -100 through 980.
        float left = Math.min(Math.max(bounds.left + po.x, -w / 2f), px - w / 2f);
        float top = Math.min(Math.max(bounds.top + po.y, -h / 2f), py - h / 2f);
        bounds.set(left, top, left + w, top + h);
        overlay.invalidate();
        return true;
    }

    @Override
    public boolean onMoveBegin(com.almeros.android.multitouch.MoveGestureDetector detector) {
        return overlay.manager.getSelectedIndex() != -1;
    }
}
