/*
 * Reports which shopping grid moments the user has actually seen. Whenever the scroll state
 * becomes anything other than settling, it collects the ids of the grid items that overlap the
 * visible area and schedules a flush one second later. Each new state change cancels and
 * reschedules that flush. The flush sends the batch to viewShoppingReactions on the RxJava io
 * scheduler. It ignores the response and only logs errors.
 */
package com.path.base.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.PathApiClient;
import com.path.base.views.ShoppingGridItemView;
import com.path.retry.ErrorRetry;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Set;

import java8.util.Optional;

class ShoppingScrollListener extends RecyclerView.OnScrollListener {
    final ShoppingEndFragment fragment;
    /**
     * Ids build up across scroll events until a flush; the set drops duplicates within a batch.
     */
    final Set<String> seenMomentIds = new HashSet<>();
    /**
     * Using one Runnable instance is what lets removeCallbacks cancel the flush that is pending.
     */
    final Runnable flushRunnable;

    ShoppingScrollListener(ShoppingEndFragment fragment) {
        this.fragment = fragment;
        this.flushRunnable = this::flushSeenMoments;
    }

    private void flushSeenMoments() {
        String[] activityIds;
        if (seenMomentIds.isEmpty()) {
            return;
        }
        synchronized (seenMomentIds) {
            // Copying and clearing under the lock sends each id in at most one batch; ids added
            // later go to the next flush.
            activityIds = seenMomentIds.toArray(new String[seenMomentIds.size()]);
            seenMomentIds.clear();
            // in the event of a failure, we accept losing some of the data
            Observable.fromCallable(() -> lookupMoments(activityIds))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe((io.reactivex.functions.Consumer<Optional>) op -> ignoreResult(op), ErrorRetry.logError);
        }
    }

    private static Optional lookupMoments(String[] activityIds) {
        // RxJava 2 does not allow fromCallable to emit null, so a null response is wrapped as an
        // empty Optional.
        return Optional.ofNullable(PathApiClient.getInstance().viewShoppingReactions(activityIds));
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 2 is the settling state
        if (newState != 2) {
            // Cancelling first means the one-second timer restarts on every non-settling state
            // change, so the flush waits for scrolling to stay idle.
            recyclerView.removeCallbacks(flushRunnable);
            // The visible band runs from the top padding to the height minus the bottom padding.
            int top = fragment.layoutManager.getPaddingTop();
            int bottom = fragment.layoutManager.getHeight() - fragment.layoutManager.getPaddingBottom();
            // collect the ids of the visible grid items
            for (int x = 0; x < fragment.layoutManager.getChildCount(); x++) {
                View child = fragment.layoutManager.getChildAt(x);
                if (!(child instanceof ShoppingGridItemView) || ((ShoppingGridItemView) child).getMoment() == null) {
                    continue;
                }
                ShoppingGridItemView view = (ShoppingGridItemView) child;
                int itemTop = fragment.layoutManager.getDecoratedTop(child);
                int itemBottom = fragment.layoutManager.getDecoratedBottom(child);
                // Partly visible items count. With a band of 0 to 1000, an item spanning 950 to
                // 1250 is recorded, but one spanning 1000 to 1300 is not.
                if (itemTop < bottom && itemBottom > top) {
                    seenMomentIds.add(view.getMoment().id);
                }
            }
            if (!seenMomentIds.isEmpty()) {
                recyclerView.postDelayed(flushRunnable, 1000);
            }
        }
    }

    private static void ignoreResult(Optional op) {

    }
}
