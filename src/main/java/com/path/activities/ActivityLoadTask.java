/*
 * Loads one page of activities from the local ActivityModel in the task's background call. On
 * success it fills the fragment's adapter. If nothing comes back and the adapter is still empty,
 * loadActivities keeps the fragment's saved bitmap-and-text snapshot, and onActivitiesLoaded shows
 * that snapshot instead. The fragment's loading flag is set in dispatchStart and cleared in
 * canDeliver, onFinished and onActivitiesLoaded. reachedEnd is set from the size of the page.
 */
package com.path.activities;

import android.graphics.Bitmap;
import android.util.Pair;

import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.model.ActivityModel;
import com.path.server.path.model2.Activity;

import java.util.List;

class ActivityLoadTask extends UserFragmentTask {
    /**
     * Snapshot read during the background call. onActivitiesLoaded shows it only when the loaded
     * page is null or empty. It stays null when no snapshot was saved.
     */
    private List<Pair<Bitmap, String>> cachedResult;
    private final int count;
    final ActivityFragment fragment;
    private final Long beforeId;

    @Override
    protected void onSuccess(Object result) {
        onActivitiesLoaded((List<Activity>) result);
    }

    @Override
    public Object call() {
        return loadActivities();
    }

    public ActivityLoadTask(ActivityFragment fragment, Long beforeId, int count) {
        super(fragment);
        this.fragment = fragment;
        this.beforeId = beforeId;
        this.count = count;
    }

    public List<Activity> loadActivities() {
        // With no beforeId, Long.MAX_VALUE is passed as the bound, so the model is asked for the
        // first count items.
        List<Activity> activities = ActivityModel.getInstance().getActivities(beforeId == null ? Long.MAX_VALUE : beforeId, count);
        // with nothing stored and nothing shown, fall back to the last saved snapshot
        if ((activities == null || activities.size() == 0) && fragment.adapter != null && fragment.adapter.getCount() == 0) {
            List<Pair<Bitmap, String>> lastActivitiesSnapshot = fragment.loadActivitiesSnapshot();
            if (lastActivitiesSnapshot != null) {
                cachedResult = lastActivitiesSnapshot;
            }
        }
        return activities;
    }

    /**
     * The loading flag is set on start and cleared on every other path, blocked delivery and
     * finish, so it can never stay set.
     */
    @Override
    protected void dispatchStart() {
        super.dispatchStart();
        fragment.loading = true;
    }

    @Override
    protected boolean canDeliver() {
        boolean deliver = super.canDeliver();
        if (!deliver) {
            fragment.loading = false;
        }
        return deliver;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        fragment.loading = false;
    }

    protected void onActivitiesLoaded(List<Activity> result) {
        fragment.loading = false;
        // A null beforeId marks a first-page load, so the existing rows are dropped before adding.
        // Later pages append to them.
        if (beforeId == null) {
            fragment.adapter.clear();
        }
        // A short page ends paging. With count 20, a result of 12 items sets reachedEnd, and so
        // does a null result; exactly 20 items leaves it false.
        fragment.reachedEnd = result == null || result.size() < count;
        if (result != null && result.size() != 0) {
            fragment.hideEmptyState();
            fragment.adapter.addActivities(result);
            return;
        }
        // Only reached when the page is null or empty.
        if (cachedResult != null) {
            fragment.showActivitiesSnapshot(cachedResult);
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        // Failures are only logged; the adapter and reachedEnd keep their earlier values.
        Logger.error(error, "Unable to fetch activities from disk", new Object[0]);
    }
}
