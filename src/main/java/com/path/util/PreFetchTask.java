/*
 * Drains the queued positions and loads the unloaded moments in a window of maxLoadCount rows
 * around the last drained position. While more positions are waiting, it resubmits itself to
 * feedList.prefetchExecutor. feedList.pendingPositions is shared with the code that queues
 * positions and is read or cleared only under its own lock. prefetchScheduled stays true while the
 * task is resubmitted, and is cleared when the queue is found empty or a run fails.
 */
package com.path.util;

import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

class PreFetchTask implements Runnable {
    final LazyFeedRowModelList feedList;

    PreFetchTask(LazyFeedRowModelList feedList) {
        this.feedList = feedList;
    }

    @Override
    public void run() {
        try {
            Integer[] positions;
            Thread thread = Thread.currentThread();
            if (thread.isInterrupted()) {
                return;
            }
            // Only the last drained position is used. The earlier ones are discarded along with
            // the rest of the snapshot.
            synchronized (feedList.pendingPositions) {
                positions = feedList.pendingPositions.toArray(new Integer[feedList.pendingPositions.size()]);
                feedList.pendingPositions.clear();
            }
            List<String> momentIds = new ArrayList<String>();
            if (positions.length > 0) {
                // The window starts half a window before that position, clamped to 0. With
                // maxLoadCount 20, position 50 covers rows 40 to 59 and position 5 covers rows 0
                // to 19. The window is cut short at the end of rows.
                int max = Math.max(0, positions[positions.length - 1] - (LazyFeedRowModelList.maxLoadCount / 2));
                for (int i = max; i < feedList.rows.size() && i < LazyFeedRowModelList.maxLoadCount + max; i++) {
                    MomentModelStub momentModelStub = feedList.rows.get(i);
                    if (feedList.getRowById(momentModelStub.getStableUniqueId()) == null) {
                        momentIds.add(momentModelStub.getMomentId());
                    }
                }
                if (thread.isInterrupted()) {
                    return;
                }
                System.nanoTime();
                // loadRows is called even when every row in the window is already loaded, in which
                // case the id list is empty.
                feedList.loadRows(momentIds);
                System.nanoTime();
            }
            synchronized (feedList.pendingPositions) {
                if (feedList.pendingPositions.size() > 0) {
                    try {
                        // The same instance is resubmitted, and prefetchScheduled stays true.
                        feedList.prefetchExecutor.execute(this);
                    } catch (RejectedExecutionException e) {
                        Logger.error(e, "preFetchExecutor execute failed", new Object[0]);
                        // Rethrown into the outer catch, which clears prefetchScheduled.
                        throw e;
                    }
                } else {
                    feedList.prefetchScheduled = false;
                }
            }
        } catch (Exception e) {
            feedList.prefetchScheduled = false;
            Logger.error(e, "LAZYFEEDCACHE - Prefetching failed", new Object[0]);
        }
    }
}
