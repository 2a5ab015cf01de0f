/*
 * Shows one person's friend list in a ListView with an add-friends header, a progress header and a
 * footer. onViewCreated resolves the user from the fragment's URI provider, builds the list,
 * starts the first load and then subscribes to friend-list and user updates. Those events and the
 * refresh control all reload through loadFriends. Row taps open the tapped friend's profile, and
 * the header opens the friend suggestion picker for the same user.
 */
package com.path.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.users.UserUri;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

public class FriendsFragment extends ActionBarFragment {

    @BindView(R.id.friends_list)
    ListView friendsList;

    com.path.views.FriendsAdapter friendsAdapter;

    private View headerView;
    private TextView headerTitle;

    private String userId;
    private User user;
    LoadingRefreshViewUtil loadingUtil;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater inflater = getInflater();
        // Inflated against the list with attachToRoot false, so the list's layout params apply
        // without adding the view yet; it is added below as the first header.
        headerView = inflater.inflate(R.layout.friends_list_header, friendsList, false);
        ImageView headerIcon = (ImageView) headerView.findViewById(R.id.header_icon);
        headerIcon.setImageResource(R.drawable.friends_icon_add_friends);
        headerTitle = (TextView) headerView.findViewById(R.id.header_title);
        // This default text stays when the user has no gender; male switches it to the him string
        // and any other gender to the her string.
        headerTitle.setText(R.string.menu_activity_recommend_friends_unspecified);

        user = getUriProvider(UsersInternalUriProvider.class).getUser();
        // With no user there is nothing to show, so the host activity is finished and the list is
        // left without headers or adapter.
        if (user == null) {
            getActivity().finish();
            return;
        }
        userId = user.getId();
        if (user.getGender() != null) {
            User.Gender gender = user.getGender();
            headerTitle.setText(gender == User.Gender.male ? getString(R.string.menu_activity_recommend_friends_him) : getString(R.string.menu_activity_recommend_friends_her));
        }

        // Headers and footer are all added before setAdapter, which older Android list views
        // require. With two headers, list position 0 is this header, 1 is the progress header and
        // 2 is the first friend.
        friendsList.addHeaderView(headerView);
        friendsAdapter = new com.path.views.FriendsAdapter(getActivity(), null, null, false);
        friendsList.setOnItemClickListener((parent, v, position, id) -> FriendsFragment.this.onItemClick(parent, v, position, id));

        View listviewProgressHeader;
        View progress;
        listviewProgressHeader = inflater.inflate(R.layout.listview_progress_header, friendsList, false);
        progress = listviewProgressHeader.findViewById(R.id.progressbar);
        friendsList.addHeaderView(listviewProgressHeader);

        // The refresh callback reloads with restoreRefreshView false, unlike the first load below,
        // which passes true.
        loadingUtil = new LoadingRefreshViewUtil(progress, (View v) -> onRefresh(v));

        View footer = inflater.inflate(R.layout.friends_footer, friendsList, false);
        friendsList.addFooterView(footer);
        friendsList.setAdapter(friendsAdapter);
        headerView.setOnClickListener(v -> onTitleClicked(v));
        loadingUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);
        loadFriends(true);

        EventBus.getDefault().register(this, FriendListUpdatedEvent.class, new Class[]{UpdatedUserEvent.class});
    }

    private void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // The list's adapter wraps headers and footer, and their rows give items that are neither
        // User nor FriendsListItem, so clicks on them do nothing here.
        if (adapter == null) return;
        Object item = adapter.getItem(position);
        if (item instanceof User) {
            openUserProfile((User) item);
        } else if (item instanceof com.path.views.FriendsListItem) {
            openUserProfile(((com.path.views.FriendsListItem) item).user);
        }
    }

    private void onRefresh(View v) {
        loadFriends(false);
        loadingUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friends_activity;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }

    /**
     * A friend with a first name gets the owner-name string. A non-friend gets the common-friends
     * plural counted from the adapter, so 3 rows give the plural form for 3. A friend without a
     * first name, or no user, falls back to friends and family.
     */
    @Override
    protected String getTitle3() {
        if (user != null) {
            String firstName = user.getFirstName();
            if (user.isFriend() && firstName != null) {
                return getString(R.string.friends_owner_name, firstName);
            } else if (!user.isFriend()) {
                return getResources().getQuantityString(R.plurals.cover_common_friends, friendsAdapter.getCount(), friendsAdapter.getCount());
            }
        }
        return getString(R.string.friends_and_family);
    }

    private void onTitleClicked(View v) {
        startActivity(FriendSuggestionPeoplePicker.createIntent(getActivity(), user.getFirstName(), user.getId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        App.coordinator.trackTiming("friend_friends", lastResumeTime);
    }

    /**
     * Null users are ignored; otherwise the view is logged with the menu_person_cell source and
     * navigation goes through the internal URI bus.
     */
    private void openUserProfile(User user) {
        if (user != null) {
            AnalyticsReporter.getInstance().trackPersonView(user.getId(), "menu_person_cell");
            NavigationBus.postInternalUriEvent(UserUri.createFor(user));
        }
    }

    /**
     * Reloads only for a successful update of the shown user's list; updates for other users and
     * failed updates are ignored.
     */
    public void onEventMainThread(FriendListUpdatedEvent event) {
        if (userId != null && userId.equals(event.getUserId()) && event.isSuccessful()) {
            loadFriends(false);
        }
    }

    /**
     * UpdatedUserEvent can arrive after the fragment has lost its activity or view, so the reload
     * runs only while both exist.
     */
    private void reloadIfAttached() {
        if (getActivity() != null && getView() != null) {
            loadFriends(false);
        }
    }

    public void onEventMainThread(UpdatedUserEvent event) {
        reloadIfAttached();
    }

    /**
     * Does nothing when detached. Otherwise builds a FriendsLoadTask for this fragment and userId
     * and calls restoreRefreshView on it; the flag is true only for the first load from
     * onViewCreated.
     */
    private void loadFriends(boolean restoreRefreshView) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            FriendsLoadTask task = new FriendsLoadTask(this, activity, userId, restoreRefreshView);
            task.restoreRefreshView();
        }
    }

    /**
     * friendsAdapter is null when onViewCreated returned early for a missing user, hence the
     * check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (friendsAdapter != null) {
            friendsAdapter.clear();
        }
    }
}
