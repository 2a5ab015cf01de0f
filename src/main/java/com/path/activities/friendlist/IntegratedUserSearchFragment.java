/*
 * Shows the user's friends in an alphabetical list with a search field, plus a second section
 * holding server search results. onViewCreated styles the list, adds a title header and a progress
 * footer, and appends the ServerSearchAdapter section. It then registers for friend-list updates
 * and starts a friends fetch. Updates reload the local list through FriendListLoadTask, but only
 * while no search query is active. A long-press on a single friend asks for unfriend confirmation,
 * and star toggles go through the inner-circle tutorial before reaching FriendController.
 * resultOpened decides whether onPause logs a list visit or a result was already logged.
 */
package com.path.activities.friendlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.ic.tutorial.ICTutorialMainFragment;
import com.path.activities.share.SkinnyInvitePopover;
import com.path.base.App;
import com.path.base.activities.PopoverActivity;
import com.path.base.events.ContactAccessEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.fragments.AlphabeticalUsersAdapter;
import com.path.base.fragments.AlphabeticalUsersStateHelper;
import com.path.base.fragments.BaseAlphabeticalUsersListFragment;
import com.path.base.fragments.MessageableListSource;
import com.path.base.helpers.ClickTracker;
import com.path.base.dialog.DialogHelper;
import com.path.base.views.SectionHeaderItem;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.controllers.InnerCircleTutorialController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class IntegratedUserSearchFragment extends BaseAlphabeticalUsersListFragment implements ItemListAdapter {
    ServerSearchAdapter searchAdapter;
    private boolean resultOpened;
    SectionHeaderItem sectionHeaderAdapter;
    TextView sectionHeader;
    ProgressBar footerProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expands the search action view at once so the field is open when the menu appears. A
        // click on its up-button container finishes the activity.
        MenuItem item = menu.findItem(R.id.menu_search_on_actionbar);
        if(item != null) {
            item.expandActionView();
        }
        View parent = item.getActionView();
        if (parent.findViewById(R.id.up_button_container) != null) {
            parent.findViewById(R.id.up_button_container).setOnClickListener(this::onUpButtonClicked);
        }
    }

    private void onUpButtonClicked(View v) {
        getActivity().finish();
    }

    @Override
    protected AlphabeticalUsersAdapter createAdapter() {
        // Local friends use a SearchSectionAdapter on friendsList with the same section header
        // layout that onViewCreated sets on the list.
        return new SearchSectionAdapter(this, friendsList, R.layout.integrated_user_search_section_header);
    }

    @Override
    protected AlphabeticalUsersStateHelper createSearchController(View searchParentView, View emptyView, EditText searchField, View searchHintView, View clearSearchButton, View progressIndicator) {
        // The search parent view is not passed on; the watcher gets the empty view, field, hint,
        // clear button and progress indicator.
        return new SearchTextWatcher(this, emptyView, searchField, searchHintView, clearSearchButton, progressIndicator);
    }

    private void startActivityWithTransition(Activity activity, Class<? extends Activity> clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivityForResult(intent, 1);
        // Activities derived from PopoverActivity open with both transition animations set to 0;
        // others keep the default. Each is started for a result with request code 1.
        if (PopoverActivity.class.isAssignableFrom(clazz)) {
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alphabetic_users_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inside MainActivity the list is pushed down by the navigation bar height so it starts
        // below it.
        if (getActivity() instanceof MainActivity) {
            ((RelativeLayout.LayoutParams)friendsList.getLayoutParams()).topMargin = (int)getResources().getDimension(R.dimen.navigation_height);
        }
        friendsList.setFastScrollEnabled(false);
        friendsList.setDividerHeight(0);
        friendsList.setDivider(null);
        friendsList.setSectionHeaderViewLayout(R.layout.integrated_user_search_section_header);
        friendsList.setOnItemLongClickListener(this::handleItemLongClick);
        // The friends title is a plain TextView wrapped in a FrameLayout and added as a list
        // header. Header views shift adapter positions, which handleItemLongClick corrects for.
        sectionHeader = new TextView(getContext());
        sectionHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.path_black));
        sectionHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sectionHeader.setGravity(Gravity.CENTER_VERTICAL);
        sectionHeader.setPadding(CommonsViewUtils.dpToPx(10f), CommonsViewUtils.dpToPx(18f), CommonsViewUtils.dpToPx(10f), CommonsViewUtils.dpToPx(18f));
        sectionHeader.setBackgroundColor(Color.WHITE);
        sectionHeader.setText(R.string.friend_section_title);
        FrameLayout sectionHeaderContainer = new FrameLayout(getContext());
        sectionHeaderContainer.addView(sectionHeader);
        friendsList.addHeaderView(sectionHeaderContainer);

        // The footer spinner starts hidden. ServerSearchAdapter shows it while a next page of
        // server results loads and hides it when that load ends.
        FrameLayout footerContainer = new FrameLayout(getContext());
        footerContainer.setPadding(CommonsViewUtils.dpToPx(10f), CommonsViewUtils.dpToPx(10f), CommonsViewUtils.dpToPx(10f), CommonsViewUtils.dpToPx(10f));
        footerProgress = new ProgressBar(getContext());
        footerContainer.addView(footerProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footerProgress.setVisibility(View.GONE);
        friendsList.addFooterView(footerContainer);

        // This fragment fills three roles for the server adapter: owner of the search text and
        // footer, section handle, and Fragment.
        searchAdapter = new ServerSearchAdapter(this, this, this);
        // Wraps the server results in a titled section whose header click only records a click
        // event, then appends that section to the friends adapter.
        sectionHeaderAdapter = new SectionHeaderItem<>(null, false, searchAdapter, R.layout.server_search_titled_section_header, IntegratedUserSearchFragment::trackHeaderClick);
        adapter.addSection(sectionHeaderAdapter);

        // Registering before the fetch lets the fetch's FriendListUpdatedEvent reach onEvent.
        eventBus.register(this, FriendListUpdatedEvent.class);
        FriendController.getInstance().fetchMyFriends(false, true);
    }

    private boolean handleItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        // List positions include header views, so the adapter index is found by subtracting them.
        // For example, with one header, row 3 maps to adapter item 2, and a tap on the header
        // itself gives a negative index and is ignored.
        final int adjPosition = position - friendsList.getHeaderViewsCount();
        if (adjPosition<0)
            return false;

        final Object obj = adapter.getItem(adjPosition);
        if (obj instanceof MessageableListSource) {
            MessageableListSource item = (MessageableListSource)obj;

            // we can only unfriend one user at a time
            boolean hasSingleUser = (item.getMessageables().size() == 1) && ((User) item.getMessageables().get(0)).isFriendOrOutgoingRequest();
            if (hasSingleUser) {
                final List<User> users = Lists.newArrayList((User)item.getMessageables().get(0));
                showUnfriendConfirm(users);
                return true;
            }
        }
        return false;
    }

    private static void trackHeaderClick(View view) {
        ClickTracker.track("click");
    }

    public void onEvent(FriendListUpdatedEvent event) {
        // Reloads only after a successful update that added friends or changed the inner circle;
        // other updates leave the list as is.
        if (event.isSuccessful() && (event.didReceiveNewFriends() || event.didInnerCircleChange())) {
            reloadData();
        }
    }

    private void openFindFriends(View view) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
    }

    @Override
    public void onResume() {
        super.onResume();
        // ContactAccessEvent is registered here and unregistered in onPause, so it is delivered
        // only while the fragment is resumed.
        eventBus.register(this, ContactAccessEvent.class);

        // Resetting the flag on each resume makes every visit log exactly one of "list" or
        // "result".
        resultOpened = false;
        // Focusing is posted 300 ms later on the current thread's looper instead of being done
        // inside onResume.
        new Handler().postDelayed(this::focusSearchField, 300);
    }

    private void focusSearchField() {
        if (searchField != null) {
            searchField.setFocusable(true);
            searchField.performClick();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this, ContactAccessEvent.class);
        // Only a visit that ended without opening a result is logged as a list visit;
        // onUsersChanged has already logged the other case.
        if (!resultOpened) {
            App.coordinator.trackTimedEvent("friends", "list", lastResumeTime);
        }
    }

    @Override
    protected void onUsersChanged(MessageableListSource newUsers) {
        // Assumes the chosen source is a User, and the cast fails otherwise. resultOpened stops
        // onPause() from logging the same visit a second time.
        NavigationBus.postInternalUriEvent(UserUri.createFor((User) newUsers));
        App.coordinator.trackTimedEvent("friends", "result", lastResumeTime);
        resultOpened = true;
    }

    @Override
    protected void reloadData() {
        // While the user has typed a query, friend updates do not replace the shown search
        // results.
        if (searchController == null || StringUtils.isEmpty(searchController.getQuery())) {
            // The fragment is passed both as the target whose adapter receives the friends and as
            // the Fragment the task is tied to.
            new FriendListLoadTask(this,this).restoreRefreshView();
        }
    }

    @Override
    protected String getEmptyTitle() {
        return getString(R.string.friends_add_friends_title);
    }

    @Override
    protected String getEmptySubtitle() {
        return getString(R.string.friends_add_friends_subtitle_new);
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.friends_empty;
    }

    @Override
    protected Pair<String, View.OnClickListener> getEmptyButton() {
        // The empty-state button opens the same Find Friends screen as the first-empty-load prompt
        // in FriendListLoadTask.
        return new Pair<String, View.OnClickListener>(getString(R.string.friends_add_friends_button), this::openFindFriends);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.home_friends_search_hint);
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected boolean hasEmptyView() {
        return true;
    }

    public void onEventMainThread(ContactAccessEvent event) {
        // Only the skinny-invite action opens a popover; other contact-access actions are ignored
        // here.
        if (event.getActionTriggered() == R.id.action_open_skinny_invite_popover) {
            startActivityWithTransition(getActivity(), SkinnyInvitePopover.class);
        }
    }

    @Override
    public void onEventMainThread(UpdatingUserEvent event) {
        // Inner-circle changes redraw the list here; every other user event type goes to the base
        // class.
        if (event.getType() == UserEvent.Type.InnerCircle) {
            refreshUserRow(event.getUser(), event.getUser().isInnerCircle());
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    public void onEventMainThread(UpdatedUserEvent event) {
        if (event.getType() == UserEvent.Type.InnerCircle) {
            refreshUserRow(event.getUser(), event.getUser().isInnerCircle());
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Redraws all rows through notifyDataSetChanged so a changed star state shows.
     */
    private void refreshUserRow(User user, boolean isInnerCircle) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInnerCircleToggle(User user, boolean favoriting) {
        // The membership change is passed to the tutorial controller as a callback, so it runs
        // when that controller invokes it.
        InnerCircleTutorialController.getInstance().show(ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST, () -> updateInnerCircle(favoriting, user));
    }

    /**
     * The caller's favoriting flag arrives as remove. For example, onInnerCircleToggle(user, true)
     * removes the user from the inner circle and redraws with false.
     */
    private void updateInnerCircle(boolean remove, User user) {
        if (remove) {
            FriendController.getInstance().removeFromInnerCircle(Lists.newArrayList(user));
        } else {
            FriendController.getInstance().addToInnerCircle(Lists.newArrayList(user));
        }
        refreshUserRow(user, !remove);
    }

    private void showUnfriendConfirm(final List<User> users) {
        // The message names the user's first name when exactly one user is given; otherwise it
        // shows the count. Long-press always passes one user. DialogHelper.showSafely shows the
        // built dialog.
        DialogHelper.showSafely(new AlertDialog.Builder(getActivity())
                .setTitle(R.string.home_friends_unfriend_title)
                .setMessage(users.size() == 1 ?
                        getString(R.string.home_friends_unfriend_message, users.get(0).getFirstName()) :
                        getString(R.string.home_friends_unfriend_message_multi, users.size()))
                .setPositiveButton(R.string.home_friends_unfriend_yes, (dialog, which) -> unfriendUsers(users, dialog, which))
                .setNegativeButton(R.string.home_friends_unfriend_no, null)
                .create());
    }

    /**
     * Skips null entries and asks FriendController to remove the friendship of each remaining user
     * by id.
     */
    private static void unfriendUsers(final List users, DialogInterface dialog, int which) {
        for (Object obj : users) {
            User user = (User)obj;
            if (user != null) {
                FriendController.getInstance().removeFriendship(user.getId());
            }
        }
    }
}
