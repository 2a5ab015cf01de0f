/*
 * Runs on the Timer thread started by CoverMainExoView.startTimer. It computes the owner's 0–360
 * progress and posts it through ThreadUtil.postAtFront only when it differs from the last value
 * posted.
 */
package com.path.views;

import com.path.base.util.ThreadUtil;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final CoverMainExoView owner;

    ProgressTimerTask(CoverMainExoView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        if (owner.progressListener != null) {
            final Integer progress = owner.getProgress();
            if (!progress.equals(owner.progress)) {
                owner.progress = progress;
                ThreadUtil.postAtFront(() -> notifyProgress(progress));
            }
        } else {
            // Clearing the last value makes a listener set later receive the current progress on
            // the next tick, even if it has not changed.
            owner.progress = null;
        }
    }

    private void notifyProgress(Integer progress) {
        if (owner.progressListener != null) {
            owner.progressListener.onProgressChanged(progress);
        }
    }
}
