/*
 * Shows the user's friends as an alphabetical list, topped by header rows: a search prompt, a row
 * of four equal-width shortcut prompts, a container for suggested people, and a friend count title
 * with a manage button. The list reloads through a background task when a friend-list update event
 * reports new friends or an inner-circle change. When the tab is selected, a recommendations task
 * may start, gated by a flag set at view creation, a three-hour timestamp in default preferences,
 * and a count of ten or fewer plain friends. A timed "list" analytics event is sent on pause or
 * tab exit unless a friend's row was opened since the last resume. Inner-circle user events only
 * refresh the adapter, and other user updates are copied into the cached recommendation entries.
 */
package com.path.activities.friendlist;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.MainTab;
import com.path.activities.ic.tutorial.ICTutorialMainFragment;
import com.path.activities.share.SkinnyInvitePopover;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PopoverActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.activities.TabContent;
import com.path.base.dialog.DialogHelper;
import com.path.base.events.ContactAccessEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.fragments.AlphabeticalUsersAdapter;
import com.path.base.fragments.BaseAlphabeticalUsersListFragment;
import com.path.base.fragments.MessageableListSource;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.CommonsViewUtils;
import com.path.controllers.FriendController;
import com.path.controllers.InnerCircleTutorialController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.User;
import com.path.views.FadingImagesImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FriendsListFragment extends BaseAlphabeticalUsersListFragment implements MainTab, InnerCircleListener, TabContent, FriendsListScreen {
    /**
     * Minimum gap between timed recommendation fetches, in milliseconds: 10800000 / 1000 / 60 / 60
     * = 3 hours.
     */
    private static final long FETCH_RECOMMENDATION_WAIT_TIME = 10800000;

    TextView friendsCountText;
    TextView friendsCountDetail;
    View friendsCountContainer;

    private View requestsPrompt;
    private FadingImagesImageView requestsPromptImage;
    private TextView requestsPromptTitle;
    private View addPromptContainer;
    private FadingImagesImageView addPromptImage;
    private TextView addPromptTitle;
    private FadingImagesImageView lastPromptImage;
    private TextView lastPromptTitle;
    private View manageButton;

    /**
     * Set by updateHeader: true whenever it received a non-null request summary.
     */
    private boolean hasPendingRequest = false;

    /**
     * Set when a friend row is opened, which already sent a "result" event; it stops the "list"
     * event on pause or tab exit until the next resume clears it.
     */
    private boolean skipListImpression = false;

    /**
     * onTabSelected starts a new recommendations task only while this is null, so a second task
     * cannot start on top of a running one.
     */
    RecommendationsTask recommendationTask;
    /**
     * Forces the next tab selection to consider a recommendation fetch even if the three-hour wait
     * has not passed.
     */
    private boolean needsRecommendationCheck;
    /**
     * When its tag under R.id.recommendations is a list of UserWithCover, user updates are
     * mirrored into those entries.
     */
    RecyclerView userList;

    /**
     * Both live inside headerContainer; the title starts with zero height.
     */
    FrameLayout pymkContainer;
    TextView pymkTitle;
    LinearLayout headerContainer;
    ValueAnimator animator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected AlphabeticalUsersAdapter createAdapter() {
        FriendsAdapter listAdapter;
        listAdapter = new FriendsAdapter(this, this.friendsList);
        this.friendsList.setSectionHeaderViewLayout(R.layout.alphabetic_users_list_section_row_white);
        this.friendsList.setFooterDividersEnabled(false);
        listAdapter.setShowSectionHeaders(true);
        return listAdapter;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Any newly created view gets a fresh recommendation check on its next tab selection.
        needsRecommendationCheck = true;
        if (getActivity() instanceof MainActivity) {
            // The cast assumes the list sits in a RelativeLayout. The params are edited in place,
            // so the margin clearing the navigation bar applies at the next layout pass.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) friendsList.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.navigation_height);
        }
        friendsList.setFastScrollEnabled(false);
        // Modal multi-choice lets a long press start an action mode; getCheckedUsers reads the
        // resulting selection.
        friendsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        friendsList.setMultiChoiceModeListener(new FriendsMultiChoiceModeListener(this));
        friendsList.setOnItemLongClickListener(new FriendLongClickListener(this));
        // The registration is made for each created view and lets onEvent trigger reloads.
        eventBus.register(this, FriendListUpdatedEvent.class);
        FriendController.getInstance().fetchMyFriends(false, true);
    }

    public void onEvent(FriendListUpdatedEvent event) {
        // Failed updates and updates that change neither the friend set nor the inner circle leave
        // the list as it is.
        if (event.isSuccessful() && (event.didReceiveNewFriends() || event.didInnerCircleChange())) {
            reloadData();
        }
    }

    /**
     * The users of the rows checked in the list; header rows hold none.
     */
    public List<User> getCheckedUsers() {
        List<User> users = new ArrayList<User>();
        // This can be null when no choice mode tracks checks, hence the guard. It may also hold
        // unchecked positions with value false.
        SparseBooleanArray checked = friendsList.getCheckedItemPositions();
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                // Positions count the header views added in onViewInflated, so a header row yields
                // a non-User item and is skipped by the instanceof test.
                Object item = friendsList.getItemAtPosition(checked.keyAt(i));
                if (checked.valueAt(i) && item instanceof User) {
                    users.add((User) item);
                }
            }
        }
        return users;
    }

    public void showUnfriendDialog(final List<User> users) {
        String title =getString(R.string.home_friends_unfriend_title);
        String message;

        // One user gets a message with their first name. Two or more get the count, so three users
        // format the multi message with 3.
        if (users.size() == 1) {
            message = getString(R.string.home_friends_unfriend_message, users.get(0).getFirstName());
        } else {
            message = getString(R.string.home_friends_unfriend_message_multi, users.size());
        }

        // The positive button hands the same list to UnfriendClickListener; the negative button
        // has no listener and only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.home_friends_unfriend_yes, new UnfriendClickListener(this, users))
                .setNegativeButton(R.string.home_friends_unfriend_no, null);

        DialogHelper.showSafely(builder.create());
    }

    @Override
    protected void onViewInflated(LayoutInflater inflater) {
        super.onViewInflated(inflater);

        View searchFriendsPromptView = inflater.inflate(R.layout.friends_list_search_header, friendsList, false);
        View searchPromptContainer = searchFriendsPromptView.findViewById(R.id.prompt_container);
        applyPromptMargin(searchPromptContainer);
        friendsList.addHeaderView(searchFriendsPromptView);

        Activity activity = getActivity();
        // Converts 4, 10 and 14 dp to pixels for the margins and padding below.
        int smallMargin = CommonsViewUtils.dpToPx(4);
        int mediumMargin = CommonsViewUtils.dpToPx(10);
        int largeMargin = CommonsViewUtils.dpToPx(14);

        LinearLayout addRow = new LinearLayout(activity);
        addRow.setOrientation(LinearLayout.HORIZONTAL);
        addRow.setPadding(0, mediumMargin, 0, 0);
        // The row holding the four shortcut prompts, padded 10 dp from the search header above it.
        friendsList.addHeaderView(addRow);

        headerContainer = new LinearLayout(activity);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        friendsList.addHeaderView(headerContainer);

        // My Friends title header
        View countView = inflater.inflate(R.layout.friends_list_myfriends_title, friendsList, false);
        friendsCountText = (TextView)countView.findViewById(R.id.number_of_friends);
        friendsCountDetail = (TextView)countView.findViewById(R.id.number_of_friends_detail);
        friendsCountContainer = countView.findViewById(R.id.number_of_friends_detail_container);
        manageButton = countView.findViewById(R.id.manage);
        // Opening the manage button posts an internal URI for the outgoing-requests screen instead
        // of starting an activity directly.
        manageButton.setOnClickListener(view -> NavigationBus.postInternalUriEvent(
                LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.MANAGE_OUTGOING_REQUESTS)));
        friendsList.addHeaderView(countView);

        // people you may know top header
        pymkTitle= new TextView(activity);
        pymkTitle.setText(R.string.pymk_title);
        pymkTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        pymkTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_343434));
        pymkTitle.setPadding(largeMargin, mediumMargin, largeMargin, mediumMargin);
        pymkTitle.setBackgroundColor(Color.WHITE);
        headerContainer.addView(pymkTitle);
        // Layout params exist only once the view is added, so the zero height is set after
        // addView; it keeps the title collapsed.
        pymkTitle.getLayoutParams().height = 0;

        // people you may know container
        pymkContainer = new FrameLayout(activity);
        pymkContainer.setBackgroundColor(Color.WHITE);
        headerContainer.addView(pymkContainer);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.leftMargin = smallMargin;

        // Each prompt inflates the same layout with the list as parent but unattached, then joins
        // the row with weight 1 and zero width, so the four prompts share the width equally.
        requestsPrompt = inflater.inflate(R.layout.friends_list_prompt_header, friendsList, false);
        requestsPromptImage = (FadingImagesImageView) requestsPrompt.findViewById(R.id.prompt_image);
        requestsPromptTitle = (TextView) requestsPrompt.findViewById(R.id.prompt_title);
        addRow.addView(requestsPrompt, createParams(0, 0));

        View promptView = inflater.inflate(R.layout.friends_list_prompt_header, friendsList, false);
        addPromptContainer = promptView.findViewById(R.id.prompt_container);
        addPromptImage = (FadingImagesImageView) promptView.findViewById(R.id.prompt_image);
        addPromptTitle = (TextView) promptView.findViewById(R.id.prompt_title);
        addPromptImage.setImageDrawable(getResources().getDrawable(R.drawable.network_icon_suggestions));
        addPromptTitle.setText(getResources().getString(R.string.friends_button_add));
        addRow.addView(promptView, createParams(0, 0));

        View scanBarcodeView = inflater.inflate(R.layout.friends_list_prompt_header, friendsList, false);
        // The scan and invite prompts both write to the lastPrompt fields, which end up referring
        // to the invite prompt's views.
        lastPromptImage = (FadingImagesImageView) scanBarcodeView.findViewById(R.id.prompt_image);
        lastPromptTitle = (TextView) scanBarcodeView.findViewById(R.id.prompt_title);
        lastPromptImage.setImageDrawable(getResources().getDrawable(R.drawable.network_icon_scanbarcode));
        lastPromptTitle.setText(getResources().getString(R.string.invite_tool_scan_barcode_title));
        addRow.addView(scanBarcodeView, createParams(0, 0));

        View inviteView = inflater.inflate(R.layout.friends_list_prompt_header, friendsList, false);
        lastPromptImage = (FadingImagesImageView) inviteView.findViewById(R.id.prompt_image);
        lastPromptTitle = (TextView) inviteView.findViewById(R.id.prompt_title);
        lastPromptImage.setImageDrawable(getResources().getDrawable(R.drawable.network_icon_invite));
        lastPromptTitle.setText(getResources().getString(R.string.friends_list_prompt_invite_friends));
        addRow.addView(inviteView, createParams(0, 0));

        // Listeners are attached once every header view exists; each listener receives this
        // fragment.
        searchFriendsPromptView.setOnClickListener(new SearchHeaderClickListener(this));
        requestsPrompt.setOnClickListener(new RequestsPromptClickListener(this));
        promptView.setOnClickListener(new AddPromptClickListener(this));
        scanBarcodeView.setOnClickListener(new ScanBarcodeClickListener(this, activity));
        inviteView.setOnClickListener(new InviteFriendsClickListener(this, activity));
    }

    /**
     * Equally weighted layout params for a prompt in the header row.
     */
    private LinearLayout.LayoutParams createParams(int l, int r) {
        // Zero width plus weight 1 lets LinearLayout split the row's width by weight instead of by
        // content.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        param.leftMargin = l;
        param.rightMargin = r;
        return param;
    }

    /**
     * Opens the friend search screen without a transition animation.
     */
    public void openSearchFriends() {
        // A (0, 0) transition override right after startActivity replaces the default animation
        // with none.
        Activity activity = getActivity();
        activity.startActivity(BaseActivity.createIntent(activity, PortraitFragmentActivity.class,
                SearchFriendsListFragment.class, null, null));

        activity.overridePendingTransition(0, 0);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FriendSuggestBoxTap);
    }

    /**
     * The search header was inflated with the list as parent, which gives it margin-capable layout
     * params for this cast. It gets a 10 dp top margin.
     */
    private void applyPromptMargin(View promptLayout) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) promptLayout.getLayoutParams();
        params.setMargins(0, CommonsViewUtils.dpToPx(10), 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options-menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contact-access events are only handled while resumed; onPause removes the registration.
        eventBus.register(this, ContactAccessEvent.class);
        skipListImpression = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this, ContactAccessEvent.class);
        // Inside MainActivity the "list" event is sent only if this tab is visible; elsewhere it
        // is always sent unless a friend row was opened since resume. lastResumeTime comes from
        // the base class.
        if ((!(getActivity() instanceof MainActivity) || FriendsListFragment.this.getUserVisibleHint()) && !skipListImpression) {
            App.coordinator.trackTimedEvent("friends", "list", lastResumeTime);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inside MainActivity this fragment adds no menu of its own and leaves the action bar
        // title alone.
        if (!(getActivity() instanceof MainActivity)) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.friends_list_menu, menu);
            getBaseActivity().getActionBarHelper().refreshTitle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item is handled only when the fragment runs outside MainActivity.
        if (getActivity() instanceof MainActivity) {
            return super.onOptionsItemSelected(item);
        }

        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.add:
                NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onUsersChanged(MessageableListSource listItem) {
        NavigationBus.postInternalUriEvent(UserUri.createFor((User)listItem));
        App.coordinator.trackTimedEvent("friends", "result", lastResumeTime);
        skipListImpression = true;
    }

    @Override
    protected void reloadData() {
        // Each call starts a new load task.
        new LoadFriendsTask(this, this).execute();
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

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
        return (R.drawable.friends_empty);
    }

    @Override
    protected Pair<String, View.OnClickListener> getEmptyButton() {
        View.OnClickListener onClickListener = new EmptyAddFriendsClickListener(this);

        return new Pair<String, View.OnClickListener>(getString(R.string.friends_add_friends_button), onClickListener);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.home_friends_search_hint);
    }

    private void updateHeader(FriendRequestSummary pendingFriendsInfo) {
        // The flag follows whether a summary was given, even if its count text is empty.
        if (pendingFriendsInfo == null) {
            hasPendingRequest = false;
        } else {
            hasPendingRequest = true;
        }
        if (pendingFriendsInfo != null && StringUtils.isNotEmpty(pendingFriendsInfo.getCountText())) {
            requestsPromptImage.loadImages(pendingFriendsInfo.getPhotoUrls(), R.drawable.people_friend_default);

            String userName = pendingFriendsInfo.getCountText();
            // The count text is appended after a space and coloured grey. For title "Requests" and
            // count "3", the text is "Requests 3" (length 10) and the span covers index 9 to 10.
            String messageString = pendingFriendsInfo.getTitle() + " " + userName;
            SpannableString spannableString = new SpannableString(messageString);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.path_grey)),
                    spannableString.length() - userName.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            requestsPromptTitle.setText(spannableString);
        } else {
            // Without a summary or count text, the prompt shows only the default image and the
            // plain title.
            requestsPromptImage.loadImages(new String[0], R.drawable.people_friend_default);
            requestsPromptTitle.setText(R.string.friend_requests);
        }
    }

    public void onEventMainThread(ContactAccessEvent contactAccessEvent) {
        // Other contact-access actions are ignored here.
        if (contactAccessEvent.getActionTriggered() == R.id.action_open_skinny_invite_popover) {
            launchActivityForResult(getActivity(), SkinnyInvitePopover.class);
        }
    }

    void launchActivityForResult(Activity activity, Class<? extends Activity> clazz) {
        // Uses request code 1. Popover activities open without a transition animation.
        activity.startActivityForResult(new Intent(activity, clazz), 1);
        if (PopoverActivity.class.isAssignableFrom(clazz)) {
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onEventMainThread(UpdatingUserEvent event) {
        if (event.getType() == UserEvent.Type.InnerCircle) {
            onInnerCircleChanged(event.getUser(), event.getUser().isInnerCircle());
            return;
        }

        super.onEventMainThread(event);
        if (userList != null) {
            // Without a recommendations list in the tag there is nothing to sync.
            if (!(userList.getTag(R.id.recommendations) instanceof List)) {
                return;
            }
            List<UserWithCover> users = (List<UserWithCover>) userList.getTag(R.id.recommendations);
            // update list.
            for (UserWithCover c : users) {
                // Only the first entry with a matching id is updated: its four relationship flags
                // are copied from the event and the recommendations adapter is refreshed.
                if (c.id.equals(event.getUser().id)) {
                    c.isFriend = event.getUser().isFriend;
                    c.isIncomingRequest = event.getUser().isIncomingRequest;
                    c.isOutgoingRequest = event.getUser().isOutgoingRequest;
                    c.isFriendOrOutgoingRequest = event.getUser().isFriendOrOutgoingRequest;
                    if (userList.getAdapter() != null) {
                        userList.getAdapter().notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onEventMainThread(UpdatedUserEvent event) {
        if (event.getType() == UserEvent.Type.InnerCircle) {
            onInnerCircleChanged(event.getUser(), event.getUser().isInnerCircle());
            return;
        }

        super.onEventMainThread(event);
    }

    final void onInnerCircleChanged(User user, boolean isInnerCircle) {
        // The user and flag are not used; a full refresh redraws the star state of every row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStarToggled(User user, boolean originInnerCircle) {
        InnerCircleTutorialController.getInstance().show(ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST, new StarFriendCallback(this, originInnerCircle, user));
    }

    @Override
    public void onTabSelected() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            SharedPreferences prefs = PreferencesManager.getInstance(getActivity()).getDefaultPreferences();
            // A check runs when the fragment is flagged, or the stored fetch time is more than
            // three hours old, for example stored 4 hours ago. It also needs no task to be held
            // and a BaseActivity host.
            if ((needsRecommendationCheck ||
                    (prefs != null && prefs.getLong("lastRecommendationFetchTime", 0) < System.currentTimeMillis() - FETCH_RECOMMENDATION_WAIT_TIME)) &&
                    recommendationTask == null &&
                    getActivity() instanceof BaseActivity) {
                needsRecommendationCheck = false;
                // The timestamp is written before counting, so the three-hour wait restarts even
                // if no fetch follows.
                prefs.edit().putLong("lastRecommendationFetchTime", System.currentTimeMillis()).apply();
                int userCount =0;
                for (MessageableListSource user : adapter.items) {
                    // Counts only friends whose incoming and outgoing request flags are both
                    // exactly FALSE; a null flag leaves the user out.
                    if (user instanceof User && Boolean.TRUE.equals(((User) user).isFriend) && Boolean.FALSE.equals(((User) user).isOutgoingRequest) && Boolean.FALSE.equals(((User) user).isIncomingRequest)) {
                        userCount++;
                    }
                }

                // Recommendations are fetched only for small networks of ten or fewer plain
                // friends.
                if (userCount <= 10 && recommendationTask == null) {
                    recommendationTask = new RecommendationsTask(this, getActivity());
                    recommendationTask.execute();
                }
            }
        }

        if (getBaseActivity() != null && getBaseActivity().getActionBarHelper() != null) {
            getBaseActivity().getActionBarHelper().getActionBar().show();
            getBaseActivity().getActionBarHelper().setTitle(getString(R.string.tab_friends));
        }
    }

    @Override
    public void onTabUnselected() {
        if (!skipListImpression) {
            App.coordinator.trackTimedEvent("friends", "list", lastResumeTime);
        }
    }

    /**
     * Onboarding changes need no action in this list.
     */
    @Override
    public void onOnboardingChanged(boolean isOnBoarding) {

    }

    @Override
    public void onTabReselected() {
        if (friendsList != null) {
            friendsList.smoothScrollToPositionFromTop(0, 0);
        }
    }
}
