/*
 * Loads the next page of friends' photo moments for a place after the given anchor and appends it
 * to the adapter. adapter.loadMoreTask acts as a lock: it stays set while a request is pending or
 * once a short page marks the end, and it is cleared on a full page or on failure so the adapter
 * can request again.
 */
package com.path.fragments;

import android.app.Activity;

import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;
import com.path.server.path.model2.Moment;

import java.util.List;

class PhotoGridLoadTask extends FragmentAwareTask<List<Moment>> {
    final RatioPhotoGridAdapter adapter;
    private final String placeId;
    private final String afterSeconds;
    private final int pageSize;

    public PhotoGridLoadTask(RatioPhotoGridAdapter adapter, Activity activity, String placeId, String afterSeconds, int pageSize) {
        super(activity);
        this.adapter = adapter;
        this.placeId = placeId;
        this.afterSeconds = afterSeconds;
        this.pageSize = pageSize;
    }

    @Override
    protected void onSuccess(List<Moment> moments) {
        // The first item may repeat the anchor moment; an empty page changes nothing.
        if (moments.size() > 0) {
            // With pageSize 12, a reply of 12 clears the lock for the next page; a reply of 7
            // leaves it set, so no further page is requested.
            if (moments.size() == pageSize) {
                adapter.loadMoreTask = null;
            }
            if (moments.get(0).createdInSeconds.equals(afterSeconds)) {
                moments.remove(0);
            }
            if (moments.size() != 0) {
                // With 6 moments already shown, startingPos is 6; if item 5 spans the full column
                // width, rows are recomputed from 5.
                int startingPos = adapter.moments.size();
                adapter.moments.addAll(moments);

                // restart the row calculation at the last existing item when its span equals the column width
                boolean isWrappedRow = startingPos > 0 && adapter.fragment.spanLookup.getSpanSize(startingPos - 1) == adapter.fragment.columnWidth;

                // only calculate the moments not calculated before
                adapter.fragment.spanLookup.computeRows(isWrappedRow ? startingPos - 1 : startingPos, adapter.moments);

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        // Clearing on failure lets the next bind of the last item retry.
        adapter.loadMoreTask = null;
    }

    @Override
    public List<Moment> call() {
        return fetchMoments();
    }

    public List<Moment> fetchMoments() {
        return PathApiClient.getInstance().getPhotosOfFriends(placeId, afterSeconds, pageSize).moments;
    }
}
