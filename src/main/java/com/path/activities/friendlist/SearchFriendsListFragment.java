/*
 * Shows the user's friends as an alphabetical, searchable list with multi-select, an unfriend
 * confirmation, inner-circle starring and navigation to a picked user. When the view is created it
 * sets up the list, registers for friend-list updates and then asks FriendController to fetch
 * friends. A successful update that changes the list makes reloadData run a LoadFriendsTask.
 * onResume and onPause pair the ContactAccessEvent registration, and the pickedResult flag decides
 * whether pausing records a timed "list" event or whether a "result" event was already tracked
 * when a user was picked.
 */
package com.path.activities.friendlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.ic.tutorial.ICTutorialMainFragment;
import com.path.activities.share.SkinnyInvitePopover;
import com.path.base.App;
import com.path.base.activities.PopoverActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.events.ContactAccessEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.fragments.BaseAlphabeticalUsersListFragment;
import com.path.base.fragments.MessageableListSource;
import com.path.base.fragments.AlphabeticalUsersAdapter;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.dialog.DialogHelper;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.controllers.InnerCircleTutorialController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;
import com.path.server.path.response2.SettingsResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsListFragment extends BaseAlphabeticalUsersListFragment implements InnerCircleListener, FriendsListScreen {
    private boolean pickedResult;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * With exactly one user the message names that user's first name; otherwise it shows the
     * count, so three users give the multi message with 3 and an empty list gives it with 0. The
     * positive button hands the same list to UnfriendClickListener, and the negative button only
     * dismisses.
     */
    public void showUnfriendDialog(List<User> users) {
        DialogHelper.showSafely(new AlertDialog.Builder(getActivity())
            .setTitle(R.string.home_friends_unfriend_title)
            .setMessage(users.size() == 1 ?
                getString(R.string.home_friends_unfriend_message, users.get(0).getFirstName()) :
                getString(R.string.home_friends_unfriend_message_multi, users.size()))
            .setPositiveButton(R.string.home_friends_unfriend_yes, new UnfriendClickListener(this, users))
            .setNegativeButton(R.string.home_friends_unfriend_no, null)
            .create());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alphabetic_users_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside MainActivity the list is pushed below the navigation bar by navigation_height.
        // The cast assumes the list sits in a RelativeLayout.
        if (getActivity() instanceof MainActivity) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) friendsList.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(R.dimen.navigation_height);
        }
        friendsList.setFastScrollEnabled(false);
        // In modal multiple-choice mode a long press starts an action mode, and the positions
        // checked there are what getCheckedUsers reads.
        friendsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        friendsList.setMultiChoiceModeListener(new FriendsMultiChoiceModeListener(this));
        friendsList.setOnItemLongClickListener(new FriendLongClickListener(this));
        // Registering before the fetch below ensures that the fetch's FriendListUpdatedEvent
        // reaches onEvent.
        eventBus.register(this, FriendListUpdatedEvent.class, new Class[0]);
        FriendController.getInstance().fetchMyFriends(false, true);
    }

    @Override
    protected void onViewInflated(LayoutInflater inflater) {
        final SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        // With no loaded settings, or with combined user search off, no header is added.
        if (settings != null && settings.getFeatures().combineUserSearchEnabled) {
            View header = getInflater().inflate(R.layout.search_friends_prompt_header, friendsList, false);
            ((TextView) header.findViewById(R.id.prompt_title)).setText(R.string.find_at_path_announce);
            ((TextView) header.findViewById(R.id.prompt_description)).setText(R.string.find_at_path_announce_desc);
            header.setOnClickListener(new SearchHeaderClickListener(this));
            // As a list header it takes position 0 and shifts every user row by one, which is why
            // getCheckedUsers filters items by type.
            friendsList.addHeaderView(header);
        }
    }

    public void onEvent(FriendListUpdatedEvent event) {
        // Failed updates, and updates that brought no new friends and no inner-circle change,
        // leave the list as it is.
        if (event.isSuccessful() && (event.didReceiveNewFriends() || event.didInnerCircleChange())) {
            reloadData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.menu_search_on_actionbar);
        if (searchItem != null) {
            // Expanding the search item opens the search field as soon as the menu is built.
            searchItem.expandActionView();
        }

        // With no searchItem there is no close button to wire up.
        View closeItem = searchItem == null ? null : searchItem.getActionView().findViewById(R.id.up_button_container);
        if (closeItem != null) {
            // The up button inside the expanded search view goes to UpButtonClickListener.
            closeItem.setOnClickListener(new UpButtonClickListener(this));
        }
    }

    @Override
    protected AlphabeticalUsersAdapter createAdapter() {
        return new FriendsAdapter(this, friendsList);
    }

    /**
     * The users of the rows checked in the list; header rows hold none.
     */
    public List<User> getCheckedUsers() {
        List<User> users = new ArrayList<User>();
        SparseBooleanArray checked = friendsList.getCheckedItemPositions();
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                // Checked keys are list positions that include header rows, so the item is looked
                // up through the list. The value is tested because rows that were unchecked can
                // stay in the array as false.
                Object item = friendsList.getItemAtPosition(checked.keyAt(i));
                if (checked.valueAt(i) && item instanceof User) {
                    users.add((User) item);
                }
            }
        }
        return users;
    }

    /**
     * The header above the friends opens the search among all of Path's people, without a
     * transition animation.
     */
    public void openSearchFriends() {
        Activity activity = getActivity();
        activity.startActivity(BaseActivity.createIntent(activity, PortraitFragmentActivity.class,
                IntegratedUserSearchFragment.class, null, null));
        activity.overridePendingTransition(0, 0);
    }

    private void launchActivity(Activity activity, Class<? extends Activity> clazz) {
        // Starts the activity with request code 1, so its result comes back to the activity's
        // onActivityResult.
        activity.startActivityForResult(new Intent(activity, clazz), 1);
        // Popovers open without a transition animation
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
    public void onResume() {
        super.onResume();
        eventBus.register(this, ContactAccessEvent.class, new Class[0]);
        // Reset on every resume so that onPause reflects only this visit.
        pickedResult = false;
        // The Handler is created on the calling thread, and ResumeRunnable runs about 300 ms after
        // the resume.
        new Handler().postDelayed(new ResumeRunnable(this), 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this, new Class[]{ContactAccessEvent.class});
        if (!pickedResult) {
            // Only a visit that ended without picking a user records the "list" timing measured
            // from lastResumeTime.
            App.coordinator.trackTimedEvent("friends", "list", lastResumeTime);
        }
    }

    @Override
    protected void onUsersChanged(MessageableListSource user) {
        // The cast assumes each list source is a User. The flag set below stops onPause from also
        // logging a "list" event.
        NavigationBus.postInternalUriEvent(UserUri.createFor((User) user));
        App.coordinator.trackTimedEvent("friends", "result", lastResumeTime);
        pickedResult = true;
    }

    @Override
    protected void reloadData() {
        new LoadFriendsTask(this, this).load();
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean isFastScrollEnabled() {
        return true;
    }

    /**
     * The list shows an empty view with the add friends button while there are no friends.
     */
    @Override
    protected boolean hasEmptyView() {
        return true;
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
        View.OnClickListener l = new EmptyAddFriendsClickListener(this);
        // The empty view's button label and its click handler travel together as one pair.
        return new Pair<>(getString(R.string.friends_add_friends_button), l);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.home_friends_search_hint);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    // Event handlers

    public void onEventMainThread(ContactAccessEvent event) {
        if (event.getActionTriggered() == R.id.action_open_skinny_invite_popover) {
            launchActivity(getActivity(), SkinnyInvitePopover.class);
        }
    }

    @Override
    public void onEventMainThread(UpdatingUserEvent event) {
        if (event.getType() == UserEvent.Type.InnerCircle) {
            // Inner-circle changes only redraw rows, while every other event type goes to the base
            // class handling.
            updateInnerCircleRow(event.getUser(), event.getUser().isInnerCircle());
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    public void onEventMainThread(UpdatedUserEvent event) {
        if (event.getType() == UserEvent.Type.InnerCircle) {
            updateInnerCircleRow(event.getUser(), event.getUser().isInnerCircle());
        } else {
            super.onEventMainThread(event);
        }
    }

    // Handle star

    final void updateInnerCircleRow(User user, boolean isInnerCircle) {
        // Both arguments are ignored, and the whole adapter is notified so every visible row
        // redraws.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setInnerCircle(final User user, final boolean safe) {
        // The change runs in the callback given to the tutorial controller. When safe is true the
        // user is added to the inner circle, otherwise the user is removed, and in both cases the
        // rows are then redrawn.
        InnerCircleTutorialController.getInstance().show(ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST, () -> {
            if (safe) {
                FriendController.getInstance().addToInnerCircle(Lists.newArrayList(user));
            } else {
                FriendController.getInstance().removeFromInnerCircle(Lists.newArrayList(user));
            }
            updateInnerCircleRow(user, safe);
        });
    }
}
