/*
 * Loads one page of blocked users for BlockedUsersAdapter, tied to the adapter's fragment. The
 * task's call runs fetchPage with the cursor and page size fixed at construction. onPreExecute
 * shows the adapter's loading footer; the success and failure handlers both hide it and clear
 * adapter.loadTask so the next loadMore may run.
 */
package com.path.activities;

import android.view.View;

import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;
import com.path.server.path.response2.BlockedUsersResponse;

class BlockedUsersPageTask extends FragmentAwareTask<BlockedUsersResponse> {
    final BlockedUsersAdapter adapter;
    private final String cursor;
    private final int pageSize;

    BlockedUsersPageTask(BlockedUsersAdapter adapter, String cursor, int pageSize) {
        super(adapter.fragment);
        this.adapter = adapter;
        this.cursor = cursor;
        this.pageSize = pageSize;
    }

    @Override
    public BlockedUsersResponse call() {
        return fetchPage();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (adapter.loadingView != null) {
            adapter.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSuccess(BlockedUsersResponse response) {
        // A page with users is appended and the list refreshed; a null or empty list marks the end
        // by clearing hasMore, so no further pages are requested.
        if (response.users != null && response.users.size() > 0) {
            adapter.blockedUsers.addAll(response.users);
            adapter.notifyDataSetChanged();
        } else {
            adapter.hasMore = false;
        }
        adapter.loadTask = null;
        if (adapter.loadingView != null) {
            adapter.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFailure(Throwable e) {
        adapter.loadTask = null;
        if (adapter.loadingView != null) {
            adapter.loadingView.setVisibility(View.GONE);
        }
    }

    public BlockedUsersResponse fetchPage() {
        return PathApiClient.getInstance().getBlockedUsers(cursor, Integer.valueOf(pageSize));
    }
}
