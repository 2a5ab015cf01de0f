/*
 * Polls its InlineVideoView's progress on the timer thread and forwards each change to a
 * ProgressListener parent through ThreadUtil.postAtFront. Unchanged values are not posted, and
 * when the parent stops being a listener the stored value is cleared so the next listener gets a
 * fresh update.
 */
package com.path.video.inline;

import com.path.base.util.ThreadUtil;
import com.path.util.ProgressListener;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
    final InlineVideoView owner;

    ProgressTask(InlineVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getParent() instanceof ProgressListener) {
            final ProgressListener parent = (ProgressListener) owner.getParent();
            final Integer newProgress = owner.getProgress();
            if (!newProgress.equals(owner.lastProgress)) {
                owner.lastProgress = newProgress;
                // The parent is captured at poll time, so the notification reaches that listener
                // even if the view's parent changes before it runs.
                ThreadUtil.postAtFront(() -> notifyProgress(parent, newProgress));
            }
        } else {
            owner.lastProgress = null;
        }
    }

    private static void notifyProgress(ProgressListener progressListener, Integer progress) {
        if(progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
    }
}
