package com.path.base.views.camera;

/**
 * Redraws the crop view on its handler's thread once a sharper crop of the visible area is ready,
 * keeping that overlay (a plain invalidate would drop it).
 */
class RedrawRunnable implements Runnable {
    final CropView2 view;

    RedrawRunnable(CropView2 view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidateView();
    }
}
