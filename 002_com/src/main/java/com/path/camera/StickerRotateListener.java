package com.path.camera;

/**
 * Rotates the selected sticker. The detector's angle is negated before it is added.
 */
class StickerRotateListener extends com.a.a.a.j {
    final StickerOverlayView2 overlay;

    StickerRotateListener(StickerOverlayView2 overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean a(com.a.a.a.h detector) {
        StickerItem2 item = overlay.manager.getSelectedItem();
        if (item == null) {
            return false;
        }
        item.rotation += -detector.b();
        overlay.invalidate();
        return true;
    }

    @Override
    public boolean b(com.a.a.a.h detector) {
        // A rotation only starts while a sticker is selected.
        return overlay.manager.getSelectedIndex() != -1;
    }
}
