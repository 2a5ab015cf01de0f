/*
 * Fetches one page of a place's visited friends from the API in the background and appends it to
 * the adapter. The footer is shown in onPreExecute and hidden after success or failure. Clearing
 * adapter.loadMoreTask lets paging continue. Once every visitor is loaded the field stays set, so
 * the adapter starts no more requests.
 */
package com.path.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;
import com.path.server.path.response2.UserListResponse;

class PlaceVisitorsLoadTask extends FragmentAwareTask {
    private final String placeId;
    private final int offset;
    private final int limit;
    final PlaceVisitorsAdapter adapter;

    @Override
    protected void onSuccess(Object result) {
        onVisitorsLoaded((UserListResponse) result);
    }

    @Override
    public Object call() {
        return loadVisitors();
    }

    public PlaceVisitorsLoadTask(PlaceVisitorsAdapter polymorphicPlaceAdapter, Fragment fragment, String id, int offset, int limit) {
        super(fragment);
        adapter = polymorphicPlaceAdapter;
        this.placeId = id;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (adapter.footer != null) {
            adapter.footer.setVisibility(View.VISIBLE);
        }
    }

    protected void onVisitorsLoaded(UserListResponse result) {
        if (result.users != null) {
            adapter.visitors.addAll(result.users);
            adapter.notifyDataSetChanged();

            // Leaving loadMoreTask set when the list is full blocks further loads. For example, 30
            // known visitors with 30 loaded keeps it set.
            if (adapter.visitedFriendsCount > adapter.visitors.size()) {
                adapter.loadMoreTask = null;
            }
        } else {
            // A response with no users clears the guard, so drawing the last row again can repeat
            // the same request.
            adapter.loadMoreTask = null;
        }

        if (adapter.footer != null) {
            adapter.footer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        adapter.loadMoreTask = null;
        if (adapter.footer != null) {
            adapter.footer.setVisibility(View.GONE);
        }
    }

    public UserListResponse loadVisitors() {
        PathApiClient pathApiClient = PathApiClient.getInstance();
        return pathApiClient.getVisitedFriends(placeId, offset, limit);
    }
}
