package com.path.common.util.view;

/**
 * Steps through the decoded frames of a GIF view on a background thread while the view is
 * playing, handing each frame to the UI thread. It stops when the view leaves its window.
 */
class GifLoaderTask implements Runnable {
    /** Time each frame is shown, about ten frames a second. */
    private static final long FRAME_DELAY_MS = 100;

    private final GifView view;

    GifLoaderTask(GifView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int frame = 0;
        boolean attached = false;
        while (true) {
            if (view.playing) {
                view.currentFrame = view.decoder.getFrame(frame++);
                view.handler.post(view.playbackRunnable);
            }
            try {
                Thread.sleep(FRAME_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
            boolean attachedNow = view.getWindowToken() != null;
            if (attached && !attachedNow) {
                return;
            }
            attached = attachedNow;
        }
    }
}
