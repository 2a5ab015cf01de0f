/*
 * Fetches one page of friends' photos at a place from PathApiClient, starting at the anchor
 * timestamp, and merges the result into the owning adapter. The adapter's loading view is hidden
 * on success and on failure. Setting adapter.loadTask to null allows another page to be requested.
 */
package com.path.fragments;

import android.app.Activity;
import android.view.View;

import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;
import com.path.server.path.model2.Moment;

import java.util.List;

class PlaceMomentsLoader extends FragmentAwareTask {
  final PlaceMomentsAdapter adapter;
  private final String placeId;
  private final String anchorTime;
  private final int pageSize;

  public PlaceMomentsLoader(final PlaceMomentsAdapter adapter, Activity activity, String placeId, String anchorTime, int pageSize) {
    super(activity);
    this.adapter = adapter;
    this.placeId = placeId;
    this.anchorTime = anchorTime;
    this.pageSize = pageSize;
  }

  @Override
  protected void onSuccess(final Object o) {
    List<Moment> moments = (List<Moment>) o;
    onMomentsLoaded(moments);
  }

  protected void onMomentsLoaded(List<Moment> moments) {
    // The page may begin with the anchor moment; an empty page keeps loadTask, so paging ends.
    if (moments.size() > 0) {
      // Fullness is judged before the anchor is removed, so a 12-item page that repeats the anchor
      // still allows another load. A partial page leaves loadTask set, which ends paging.
      if (moments.size() == pageSize) {
        adapter.loadTask = null;
      }
      if (moments.get(0).createdInSeconds.equals(anchorTime)) {
        moments.remove(0); // ignore the one we started with
      }
      if (moments.size() != 0) {
        adapter.moments.addAll(moments);
        adapter.notifyDataSetChanged();
      }
    }
    adapter.loadingView.setVisibility(View.GONE);
  }

  @Override
  public Object call() {
    return fetchMoments();
  }

  @Override
  protected void onFailure(final Throwable throwable) {
    // Setting loadTask to null after a failure lets the next end-of-list event retry.
    adapter.loadTask = null;
    adapter.loadingView.setVisibility(View.GONE);
  }

  public List<Moment> fetchMoments() {
    return PathApiClient.getInstance().getPhotosOfFriends(placeId, anchorTime, pageSize).moments;
  }
}
