/*
 * Turns one-finger move gestures on the preview into translations of the view that the preview
 * layout has marked as the current touch target.
 */
package com.path.camera;

import android.graphics.PointF;

class PlayerTouchListener extends com.almeros.android.multitouch.MoveGestureDetector.SimpleOnMoveGestureListener {

    final VideoPreviewLayout player;
    final CoverStoryCameraActivity activity;

    PlayerTouchListener(VideoPreviewLayout player, CoverStoryCameraActivity activity) {
        this.player = player;
        this.activity = activity;
    }

    @Override
    public boolean onMove(com.almeros.android.multitouch.MoveGestureDetector detector) {
        // With no target the move is left unconsumed, and onMoveBegin declines to start the
        // gesture at all.
        if (player.currentTouchTarget != null) {
            PointF delta = detector.getFocusDelta();
            player.currentTouchTarget.translateBy(delta.x, delta.y);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMoveBegin(com.almeros.android.multitouch.MoveGestureDetector detector) {
        return player.currentTouchTarget != null;
    }
}
