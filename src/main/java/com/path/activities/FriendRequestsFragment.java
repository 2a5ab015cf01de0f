/*
 * Lists incoming friend requests with a progress header, a footer and an empty-state panel beside
 * the list. On view creation, and whenever a friend-list or user update event arrives, it starts a
 * FriendRequestsLoadTask, but only while the screen is active. updateEmptyViewVisibility then
 * shows the empty panel or the footer depending on whether the adapter has rows. When hosted by
 * FriendSuggestionsActivity it neither refetches friends on resume nor changes these views.
 */
package com.path.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.task.ScreenStateCheck;
import com.path.controllers.FriendController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.views.FriendRequestsAdapter;

public class FriendRequestsFragment extends ActionBarFragment implements ScreenStateCheck {
    FriendRequestsAdapter adapter;
    @BindView(R.id.friends_list)
    ListView listView;
    private View footerView;
    protected View progressBar;
    protected View emptyView;
    boolean isFromSuggestions;

    /**
     * Shared listener handed to the adapter for actions on individual requests.
     */
    private final FriendRequestActionListener eventListener = new FriendRequestActionListener(this);

    @Override
    protected String getTitle3() {
        return getString(R.string.friend_requests);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hosting by the suggestions screen is fixed here and turns off the friend fetch and the
        // empty-state toggling.
        isFromSuggestions = getActivity() instanceof FriendSuggestionsActivity;

        LayoutInflater inflater = getInflater();
        View progressHeader = inflater.inflate(R.layout.listview_progress_header, listView, false);
        progressBar = progressHeader.findViewById(R.id.progressbar);
        listView.addHeaderView(progressHeader);

        View emptyHeader = inflater.inflate(R.layout.friend_requests_empty_header, listView, false);
        emptyView = emptyHeader.findViewById(R.id.empty_view);
        emptyHeader.findViewById(R.id.invite_button).setOnClickListener(v -> openFindFriends(v));
        ((ViewGroup) listView.getParent()).addView(emptyHeader);
        emptyView.setVisibility(View.GONE);

        footerView = inflater.inflate(R.layout.friends_footer, listView, false);
        listView.addFooterView(footerView);

        // The adapter starts with no data; the load task supplies the rows.
        adapter = new FriendRequestsAdapter(getActivity(), null, eventListener, true);
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        setTitle2(getString(R.string.friend_requests));

        // Registering before the first refresh means updates that arrive during the first load
        // also trigger a reload.
        eventBus.register(this, FriendListUpdatedEvent.class, UpdatingUserEvent.class, UpdatedUserEvent.class);
        refreshEmptyState();
    }

    private static void openFindFriends(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
    }

    public void onEventMainThread(FriendListUpdatedEvent event) {
        refreshEmptyState();
    }

    public void onEventMainThread(UpdatingUserEvent ignored) {
        refreshEmptyState();
    }

    public void onEventMainThread(UpdatedUserEvent ignored) {
        refreshEmptyState();
    }

    /**
     * Requires both an attached activity and its helper; refreshEmptyState does nothing otherwise.
     */
    @Override
    public boolean isScreenActive() {
        return getActivity() != null && getBaseActivity().getHelper() != null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records time since the last resume under "friend_requests".
        App.coordinator.trackTiming("friend_requests", lastResumeTime);
    }

    private void refreshEmptyState() {
        if (!isScreenActive()) return;

        new FriendRequestsLoadTask(this, this).execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!isFromSuggestions){
            FriendController.getInstance().fetchMyFriends(false,true);
        }
    }

    /**
     * The empty panel shows only when the adapter has no rows, and the footer only when it has
     * some.
     */
    final void updateEmptyViewVisibility() {
        if(!isFromSuggestions) {
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            footerView.setVisibility(adapter.getCount() != 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.friends_activity;
    }
}
