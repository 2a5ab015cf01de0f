/*
 * Drains the queued feed row tasks and binds each one to its loaded row or to an ad binder, then
 * posts it. It also loads missing moments around the last unloaded request and posts any tasks
 * whose rows that load made available. It runs as a self-rescheduling job on
 * feedList.updateExecutor: while more tasks are queued it resubmits itself, and otherwise it
 * clears feedList.updateScheduled. feedList.pendingUpdates is shared with whoever enqueues tasks
 * and is read or cleared only while synchronized on itself. Interruption is checked between
 * phases, so a cancelled run exits early.
 */
package com.path.util;

import com.path.activities.feed.FeedAdBinder;
import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.model.AdCardCache;
import com.path.server.path.model2.AdCard;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

class EmergencyFetchTask implements Runnable {
    final LazyFeedRowModelList feedList;

    EmergencyFetchTask(LazyFeedRowModelList feedList) {
        this.feedList = feedList;
    }

    @Override
    public void run() {
        try {
            Thread thread = Thread.currentThread();
            if (thread.isInterrupted()) {
                return;
            }
            FeedRowTask[] tasks;
            // The queue is snapshotted and cleared under its lock, so tasks added after this point
            // wait for the next run.
            synchronized (feedList.pendingUpdates) {
                tasks = feedList.pendingUpdates.toArray(new FeedRowTask[feedList.pendingUpdates.size()]);
                feedList.pendingUpdates.clear();
            }
            LinkedList<FeedRowTask> unloadedTasks = new LinkedList<FeedRowTask>();
            for (FeedRowTask task : tasks) {
                int position = task.position;
                // Tasks whose position lies outside the current rows are dropped without being
                // posted.
                if (position >= 0 && position < feedList.rows.size()) {
                    MomentModelStub momentModelStub = feedList.rows.get(position);
                    FeedMomentRow rowForStub = feedList.getRowForStub(momentModelStub);
                    if (rowForStub != null) {
                        task.setModel(rowForStub);
                        ThreadUtil.post2(task);
                    } else if (momentModelStub.isAd()) {
                        AdCard card = AdCardCache.getInstance().get(momentModelStub.getStableUniqueId().replace("ad_", ""));
                        if (card == null) {
                            feedList.removeByMomentId(momentModelStub.getMomentId());
                        } else {
                            FeedAdBinder feedAdBinder = new FeedAdBinder(card);
                            feedList.refreshRow(feedAdBinder);
                            task.setModel(feedAdBinder);
                            ThreadUtil.post2(task);
                        }
                    } else {
                        // Only non-ad rows that are not loaded yet wait for the load below.
                        unloadedTasks.add(task);
                    }
                }
            }
            List<String> momentIds = new ArrayList<String>();
            if (unloadedTasks.size() > 0) {
                // The last unloaded task anchors the load window.
                int lastTaskPosition = unloadedTasks.peekLast().position;
                // skip loading when the user has already scrolled far away from the requested rows
                if (Math.abs(feedList.lastPosition - lastTaskPosition) <= 20) {
                    // The window holds initialLoadCount rows centred on that position and is
                    // clamped at 0 and at the end of rows. With a count of 10, position 30 scans
                    // rows 25 to 34, and position 2 starts at 0 and scans rows 0 to 9. Rows that
                    // are already loaded are skipped.
                    int index = Math.max(0, lastTaskPosition - LazyFeedRowModelList.initialLoadCount / 2);
                    for (int count = 0; count < LazyFeedRowModelList.initialLoadCount && index < feedList.rows.size(); index++, count++) {
                        MomentModelStub momentModelStub = feedList.rows.get(index);
                        if (feedList.getRowById(momentModelStub.getStableUniqueId()) == null) {
                            momentIds.add(momentModelStub.getMomentId());
                        }
                    }
                }
            }
            if (thread.isInterrupted()) {
                return;
            }
            if (momentIds.size() > 0) {
                System.nanoTime();
                // This is a blocking load of the gathered ids, and the second pass below depends
                // on the rows it fills in.
                feedList.loadRows(momentIds);
                System.nanoTime();
            }
            // In the second pass, a task is posted only if its row is now loaded, it lies within
            // 20 rows of lastPosition, and it is among the last 19 drained tasks. For example,
            // with 25 tasks only indexes 6 to 24 qualify.
            for (int i = 0; i < tasks.length; i++) {
                if (thread.isInterrupted()) {
                    return;
                }
                FeedRowTask task = tasks[i];
                if (task.position >= 0 && task.position < feedList.rows.size()
                        && Math.abs(task.position - feedList.lastPosition) < 20) {
                    // The bounds check is repeated here since rows may shrink between the
                    // two passes.
                    MomentModelStub momentModelStub = feedList.rows.get(task.position);
                    if (momentModelStub != null) {
                        FeedMomentRow rowForStub = feedList.getRowForStub(momentModelStub);
                        if (rowForStub != null && i > tasks.length - 20) {
                            task.setModel(rowForStub);
                            ThreadUtil.post2(task);
                        }
                    }
                }
            }
            // Under the queue lock, this instance either resubmits itself because new tasks
            // arrived, leaving updateScheduled true, or clears the flag.
            synchronized (feedList.pendingUpdates) {
                if (feedList.pendingUpdates.size() > 0) {
                    try {
                        feedList.updateExecutor.execute(this);
                        return;
                    } catch (RejectedExecutionException e) {
                        Logger.error(e, "emergencyFetchExecutor execute failed", new Object[0]);
                        // Rethrown so the outer catch clears updateScheduled and logs the failure
                        // again.
                        throw e;
                    }
                }
                feedList.updateScheduled = false;
            }
        } catch (Exception e) {
            // Any failure ends the cycle by clearing the flag, so it does not stay set after a
            // failed run.
            feedList.updateScheduled = false;
            Logger.error(e, "emergency fetching failed", new Object[0]);
        }
    }
}
