/*
 * Rotates the selected sticker by each gesture step; with nothing selected, the rotation never
 * begins.
 */
package com.path.camera;

class StickerRotateListener extends com.almeros.android.multitouch.RotateGestureDetector.SimpleOnRotateGestureListener {
    final StickerOverlayView2 overlay;

    StickerRotateListener(StickerOverlayView2 overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onRotate(com.almeros.android.multitouch.RotateGestureDetector detector) {
        StickerItem2 item = overlay.manager.getSelected();
        if (item == null) {
            return false;
        }
        // The detector's delta is subtracted, and the resulting angle is what
        // StickerGestureListener applies with preRotate when hit-testing taps.
        item.rotation += -detector.getRotationDegreesDelta();
        overlay.invalidate();
        return true;
    }

    @Override
    public boolean onRotateBegin(com.almeros.android.multitouch.RotateGestureDetector detector) {
        return overlay.manager.getSelectedIndex() != -1;
    }
}
