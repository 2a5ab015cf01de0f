/*
 * Moves the preview after the trim changes. It runs only once the active list is idle, pauses
 * playback and records whether playback should resume after seeking. When a cover time is
 * confirmed and the task is not immediate, it resets the player and calls seek(true); otherwise it
 * seeks to the trim start. Player errors are ignored.
 */
package com.path.views;

import android.support.v7.widget.RecyclerView;

class SeekTask implements Runnable {
    final VideoTrimView controller;
    private final boolean immediate;

    public SeekTask(VideoTrimView controller, boolean immediate) {
        this.controller = controller;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        if (controller.getRecyclerByToolType().getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        final int trimStart = (int) controller.getTrimStart();
        try {
            if (controller.videoView.isPlaying()) {
                controller.videoView.pause();
            }

            controller.resumeAfterSeek = immediate;
            if (controller.confirmedCoverMills > 0 && !immediate) {
                controller.videoView.reset();
                controller.seek(true);
            }
            else {
                controller.videoView.seekTo(trimStart);
            }
        }
        catch (Throwable ignored) {
        }
    }
}
