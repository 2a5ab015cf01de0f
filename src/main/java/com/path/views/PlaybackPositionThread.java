/*
 * Every 50 ms, copies the video position into timeline.thumbCount and invalidates the tool view
 * for redraw. Once the trim end is reached, it runs a SeekTask on this thread. An interrupt or any
 * throwable ends the loop.
 */
package com.path.views;

class PlaybackPositionThread extends Thread {
    final VideoTrimView timeline;

    PlaybackPositionThread(VideoTrimView timeline) {
        this.timeline = timeline;
    }

    @Override
    public void run() {
        while (!interrupted()) {
            try {
                timeline.thumbCount = timeline.videoView.getCurrentPosition();
                timeline.getRecyclerByToolType().postInvalidate();
                if (timeline.thumbCount >= timeline.getTrimEnd()) {
                    new SeekTask(timeline, true).run();
                }
                sleep(50);
            } catch (Throwable ignore) {
                break;
            }
        }
    }
}
