package com.path.common.util.view;

/**
 * Shows the GIF view's current frame; posted to the UI thread by GifLoaderTask.
 */
class GifFrameRunnable implements Runnable {
    private final GifView view;

    GifFrameRunnable(GifView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.currentFrame != null && !view.currentFrame.isRecycled()) {
            view.setImageBitmap(view.currentFrame);
        }
    }
}
