/*
 * Lists blocked users in a ListView through a BlockedUsersAdapter. The adapter loads entries and
 * receives a hidden footer holding a centered spinner. UserUnblockedEvent posts on the main thread
 * remove the matching user from the adapter. The package-private showProgress and dismissProgress
 * keep at most one ProgressDialog open at a time.
 */
package com.path.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.path.R;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.BaseViewUtils;
import com.path.events.user.UserUnblockedEvent;

public class BlockedUsersFragment extends ActionBarFragment {

    @BindView(R.id.list)
    ListView list;

    private ProgressDialog progressDialog;
    private BlockedUsersAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_friends_fragment;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);

        // Registered before the adapter exists, so the event handler checks for a null adapter.
        eventBus.register(this, UserUnblockedEvent.class);

        FragmentActivity activity = getActivity();
        // Converts 10 dp to pixels for the current screen density and applies it to all four sides
        // of the footer.
        int padding = BaseViewUtils.dpToPx(10.0F);
        FrameLayout progressWrapper = new FrameLayout(activity);
        progressWrapper.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressWrapper.addView(progressBar, progressParams);
        // The footer starts hidden, and the adapter receives the wrapper so it can show it while
        // loading.
        progressWrapper.setVisibility(View.GONE);
        // Added before setAdapter, which older Android versions require for footers to appear.
        list.addFooterView(progressWrapper);

        adapter = new BlockedUsersAdapter(this, progressWrapper);
        list.setAdapter(adapter);
        // Starts the first page load right after the adapter is attached.
        adapter.loadMore();

        updateTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the activity's indeterminate title-bar spinner so it does not stay visible after
        // leaving.
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected String getTitle3() {
        return getString(R.string.blocked_users);
    }

    public final void onEventMainThread(UserUnblockedEvent userUnblockedEvent) {
        if(adapter != null) {
            adapter.removeBlockedUser(userUnblockedEvent.userId);
        }
    }

    final void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void showProgress() {
        // Closes any open dialog first, so repeated calls never stack dialogs or lose track of an
        // open one.
        dismissProgress();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
    }
}
