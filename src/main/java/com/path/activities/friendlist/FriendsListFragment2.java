/*
 * Shows a friends screen as a list with pinned headers. Its header rows are a search box, four
 * prompt tiles, a suggestions block, a two-tab bar and a my-friends title, all added in
 * onViewCreated before either adapter is attached. Two alphabetical adapters fill the list, and
 * the tabs swap between them. Data comes in through refreshFriends, which starts load tasks that
 * get this fragment. Event-bus events for user and friend-list changes either reload the friends
 * or just redraw the attached adapter. Page show and hide callbacks record timed analytics events
 * and start a recommendations fetch when the first show or a stored timestamp makes one due.
 */
package com.path.activities.friendlist;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.MassInvitePopover;
import com.path.activities.PageVisibilityListener;
import com.path.activities.ic.tutorial.ICTutorialMainFragment;
import com.path.activities.share.ShareByContactsActivity;
import com.path.activities.share.ShareByQRCodePopover;
import com.path.activities.share.SkinnyInvitePopover;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.activities.ActivityCallbacks;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PopoverActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.controllers.ContactAccessController;
import com.path.base.dialog.DialogHelper;
import com.path.base.events.ContactAccessEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.fragments.AlphabeticalUsersAdapter;
import com.path.base.fragments.MessageableListSource;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.PinnableHeaderListView;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.controllers.InnerCircleTutorialController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.User;
import com.path.views.FadingImagesImageView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FriendsListFragment2 extends RxBaseFragment implements PageVisibilityListener, ItemListAdapter, ActivityCallbacks {

    /**
     * Set when a profile is opened from the list and cleared on every resume; while true, onPause
     * and onPageHidden skip the "list" timed event, so a visit that ended on a profile is logged
     * only as a "result".
     */
    private boolean resultSelected;
    private TextView requestTitleView;
    private FadingImagesImageView requestImageView;
    TextView totalFriendsText;
    TextView suggestionsTitle;

    LinearLayout suggestionsLayout;
    FrameLayout suggestionsContainer;

    /**
     * friendsAdapter belongs to the first tab and sectionAdapter to the second; currentAdapter is
     * whichever one is attached to listView right now.
     */
    AlphabeticalUsersAdapter friendsAdapter, sectionAdapter;
    protected AlphabeticalUsersAdapter currentAdapter;

    protected PinnableHeaderListView listView;

    RecyclerView recyclerView;
    /**
     * While this is non-null, onPageShown starts no recommendations fetch, even when one is due.
     */
    RecommendationsTask loadingTask;
    RecyclerView recommendationsView;
    /**
     * Created only by the first due fetch in onPageShown and not reset in this class, so later due
     * checks stamp the time without starting another task.
     */
    FriendsListController recommendationsTask;
    ValueAnimator expandAnimator, collapseAnimator;
    /**
     * Makes the first onPageShown after a view is created fetch recommendations whatever the
     * stored fetch time says.
     */
    private boolean needsRecommendationFetch;

    TextView friendsCountDetail;
    View manageButton;

    String pageTitle;

    private View myFriendsTitleView;

    FriendsLoadTask friendsLoadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alphabetic_users_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        needsRecommendationFetch = true;
        listView = (PinnableHeaderListView) contentView.findViewById(R.id.home_friends_list);

        // All header rows are added before switchAdapter attaches the first adapter and triggers
        // the first refresh.
        addHeaderViews(getInflater());
        configureListView();

        sectionAdapter = new FriendsMonosectionAdapter(FriendsListFragment2.this, listView, R.layout.alphabetic_users_list_section_row_with_background);
        friendsAdapter = new FriendsSectionAdapter(FriendsListFragment2.this, listView);

        // currentAdapter is still null here, so this always attaches friendsAdapter and calls
        // refreshFriends; both adapters must exist first, because refreshFriends reads
        // friendsAdapter's items.
        switchAdapter(friendsAdapter);

        // These three event types are registered once here, while ContactAccessEvent is registered
        // only between onResume and onPause.
        eventBus.register(this, UpdatingUserEvent.class, UpdatedUserEvent.class, FriendListUpdatedEvent.class);

        // Inside MainActivity the list is pushed below the navigation bar; the cast requires the
        // list's layout params to be RelativeLayout params.
        if (getActivity() instanceof MainActivity) {
            ((RelativeLayout.LayoutParams) listView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.navigation_height);
        }

        FriendController.getInstance().fetchMyFriends(false, true);
    }

    private void configureListView() {
        listView.setOnItemClickListener(itemClickListener);
        listView.setFooterDividersEnabled(false);
        listView.setSectionHeaderViewLayout(R.layout.alphabetic_users_list_section_row_white);
        listView.setFastScrollEnabled(false);
        listView.setDividerHeight(0);

        // Unfriending is offered only on the second tab, and only for a row whose item is a
        // MessageableListSource holding exactly one user who is a friend or has an outgoing
        // request; each other case returns false and lets the normal click handling run.
        listView.setOnItemLongClickListener((adapterView, view, position, id) -> {
            if (currentAdapter != sectionAdapter) {
                return false;
            }
            // List positions count header rows first, so removing getHeaderViewsCount gives the
            // adapter index: with the five headers from addHeaderViews, position 7 maps to item 2,
            // and a negative result means a header was pressed.
            int potentialUserPosition = position - listView.getHeaderViewsCount();
            if (potentialUserPosition < 0) {
                return false;
            }
            Object item = currentAdapter.getItem(potentialUserPosition);
            if (item instanceof MessageableListSource) {
                MessageableListSource section = (MessageableListSource) item;
                if (section.getMessageables().size() == 1 && ((User) section.getMessageables().get(0)).isFriendOrOutgoingRequest()) {
                    confirmUnfriend(Lists.newArrayList((User) section.getMessageables().get(0)));
                    return true;
                }
            }
            return false;
        });
    }

    private final AdapterView.OnItemClickListener itemClickListener = new FriendsItemClickListener(this);

    /**
     * The reference check means that tapping the tab already shown does nothing; a real switch
     * reattaches the list and reloads through refreshFriends.
     */
    private void switchAdapter(AlphabeticalUsersAdapter newAdapter) {
        if (newAdapter != currentAdapter) {
            currentAdapter = newAdapter;
            listView.setAdapter(currentAdapter);
            refreshFriends();
        }
    }

    /**
     * The message names the first user when there is exactly one, and otherwise shows the count;
     * only the positive button unfriends, while the negative button has no listener and just
     * closes the dialog.
     */
    private void confirmUnfriend(final List<User> users) {
        AlertDialog passwordDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.home_friends_unfriend_title)
                .setMessage(users.size() == 1 ? getString(R.string.home_friends_unfriend_message, users.get(0).getFirstName()) : getString(R.string.home_friends_unfriend_message_multi, users.size()))
                .setPositiveButton(R.string.home_friends_unfriend_yes, (d, w) -> unfriendUsers(users, d, w))
                .setNegativeButton(R.string.home_friends_unfriend_no, null)
                .create();
        DialogHelper.showSafely(passwordDialog);
    }

    /**
     * The dialog and button arguments are unused and only match the listener shape; each non-null
     * user gets its own removeFriendship call, and null entries are skipped.
     */
    private static void unfriendUsers(List users, DialogInterface dialog, int which) {
        for (User user : (List<User>) users) {
            if (user != null) {
                FriendController.getInstance().removeFriendship(user.getId());
            }
        }
    }

    public void onEvent(FriendListUpdatedEvent friendListUpdatedEvent) {
        // Reloads only after a successful update that brought new friends or changed the inner
        // circle; failed or other updates leave the lists as they are.
        if (friendListUpdatedEvent.isSuccessful() && (friendListUpdatedEvent.didReceiveNewFriends() || friendListUpdatedEvent.didInnerCircleChange())) {
            refreshFriends();
        }
    }

    /**
     * The order of these calls is the order of the header rows on screen, and it sets the header
     * count that the long-press handler subtracts.
     */
    protected void addHeaderViews(LayoutInflater inflater) {
        final Activity activity = getActivity();

        addSearchHeader(inflater);
        addPromptHeaders(inflater, activity);
        addSuggestionsHeader(activity);
        addTabHeader(activity);
        addMyFriendsHeader(inflater);
    }

    private void addSearchHeader(LayoutInflater inflater) {
        View searchView = inflater.inflate(R.layout.friends_list_search_header, listView, false);
        searchView.setOnClickListener(this::onSearchClick);
        listView.addHeaderView(searchView);
    }

    private void onSearchClick(View v) {
        openUserSearch();
    }

    private void addPromptHeaders(LayoutInflater inflater, Activity activity) {
        // The four tiles are inflated from one layout and share the row equally; the
        // friend-requests tile gets no image or text here, because bindRequestsHeader fills it
        // later through the fields set below.
        LinearLayout promptsLinearLayout = new LinearLayout(activity);
        promptsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //--------AddfriendsByBarcodeScan header--------
        View scanBarcodeView = inflater.inflate(R.layout.friends_list_prompt_header, listView, false);
        FadingImagesImageView scanImageView = (FadingImagesImageView) scanBarcodeView.findViewById(R.id.prompt_image);
        TextView scanTextView = (TextView) scanBarcodeView.findViewById(R.id.prompt_title);
        scanImageView.setImageDrawable(getResources().getDrawable(R.drawable.network_icon_scanbarcode));
        scanTextView.setText(getResources().getString(R.string.invite_tool_scan_barcode_title));
        scanBarcodeView.setOnClickListener(v -> onScanBarcodeClick(activity, v));
        promptsLinearLayout.addView(scanBarcodeView, createPromptParams(0, 0));

        //-------FindFriendsFromContacts header--------
        View contactsView = inflater.inflate(R.layout.friends_list_prompt_header, listView, false);
        FadingImagesImageView contactsImageView = (FadingImagesImageView) contactsView.findViewById(R.id.prompt_image);
        TextView contactsTextview = (TextView) contactsView.findViewById(R.id.prompt_title);
        contactsImageView.setImageDrawable(getResources().getDrawable(R.drawable.network_icon_contacts));
        contactsTextview.setText(getResources().getString(R.string.invite_tool_contacts_title));
        contactsView.setOnClickListener(this::onContactsClick);
        promptsLinearLayout.addView(contactsView, createPromptParams(0, 0));

        //--------InviteFriends header-----
        View inviteView = inflater.inflate(R.layout.friends_list_prompt_header, listView, false);
        FadingImagesImageView inviteImageView = (FadingImagesImageView) inviteView.findViewById(R.id.prompt_image);
        TextView inviteTextView = (TextView) inviteView.findViewById(R.id.prompt_title);
        inviteImageView.setImageDrawable(getResources().getDrawable(R.drawable.network_icon_invite));
        inviteTextView.setText(getResources().getString(R.string.friends_list_prompt_invite_friends));
        inviteView.setOnClickListener(v -> onInviteClick(activity, v));
        promptsLinearLayout.addView(inviteView, createPromptParams(0, 0));

        //---------FriendRequests header----------
        View friendRequestsView = inflater.inflate(R.layout.friends_list_prompt_header, listView, false);
        requestImageView = (FadingImagesImageView) friendRequestsView.findViewById(R.id.prompt_image);
        requestTitleView = (TextView) friendRequestsView.findViewById(R.id.prompt_title);
        // Unlike the other three tiles, this one navigates through an internal URI event instead
        // of starting an activity for a result.
        friendRequestsView.setOnClickListener(FriendsListFragment2::onFriendRequestsClick);
        promptsLinearLayout.addView(friendRequestsView, createPromptParams(0, 0));

        listView.addHeaderView(promptsLinearLayout);
    }

    private void onScanBarcodeClick(Activity activity, View v) {
        openActivity(activity, ShareByQRCodePopover.class);
    }

    private void onContactsClick(View view) {
        // Contact access is requested only when it is neither granted nor ever requested; the
        // action id comes back in a ContactAccessEvent, which onEventMainThread turns into opening
        // the share screen. If access was requested before and is still missing, the screen opens
        // directly.
        if (!ContactAccessController.getInstance().hasAccess() && !ContactAccessController.getInstance().wasAccessRequested())
            ContactAccessController.getInstance().requestAccess(getActivity(), R.id.action_open_share_contact_activity);
        else
            openActivity(getActivity(), ShareByContactsActivity.class);
    }

    private void onInviteClick(final Activity activity, View view) {
        openActivity(activity, MassInvitePopover.class);
    }

    private static void onFriendRequestsClick(View view) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FRIEND_REQUESTS));
    }

    private void addSuggestionsHeader(Activity activity) {
        // Paddings are given in dp and turned into pixels: 10 dp top and bottom, 14 dp left and
        // right.
        int verticalPadding = CommonsViewUtils.dpToPx(10);
        int leftPadding = CommonsViewUtils.dpToPx(14);
        suggestionsLayout = new LinearLayout(activity);
        suggestionsLayout.setOrientation(LinearLayout.VERTICAL);

        // title for the suggestions, starts collapsed
        suggestionsTitle = new TextView(activity);
        suggestionsTitle.setText(R.string.pymk_title);
        suggestionsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        suggestionsTitle.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.color_343434));
        suggestionsTitle.setPadding(leftPadding, verticalPadding, leftPadding, verticalPadding);
        suggestionsTitle.setBackgroundColor(0xFFFFFFFF);
        suggestionsLayout.addView(suggestionsTitle);
        // The height can only be set after addView, because the TextView gets its layout params
        // only when it is added; a height of 0 keeps the title hidden.
        suggestionsTitle.getLayoutParams().height = 0;

        // container for the suggestions
        suggestionsContainer = new FrameLayout(activity);
        suggestionsContainer.setBackgroundColor(0xFFFFFFFF);
        suggestionsLayout.addView(suggestionsContainer);

        listView.addHeaderView(suggestionsLayout);
    }

    /**
     * Two equal-weight tabs, 49 dp tall, share one listener; the first tab starts selected to
     * match friendsAdapter, which onViewCreated attaches first.
     */
    private void addTabHeader(Context context) {
        LinearLayout tabGroup = new LinearLayout(context);
        tabGroup.setPadding(0, CommonsViewUtils.dpToPx(8), 0, 0);
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);

        TextView tab1 = new TextView(context);
        tab1.setGravity(Gravity.CENTER);
        tab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tab1.setTypeface(Typeface.DEFAULT_BOLD);
        tab1.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(context, R.color.friend_tab_title_color));
        tab1.setBackgroundResource(R.drawable.friend_tab_bg);
        tab1.setText(R.string.list_title_suggestions);
        tab1.setSelected(true);
        tabGroup.addView(tab1, new LinearLayout.LayoutParams(0, CommonsViewUtils.dpToPx(49), 1f));

        TextView tab2 = new TextView(context);
        tab2.setGravity(Gravity.CENTER);
        tab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tab2.setTypeface(Typeface.DEFAULT_BOLD);
        tab2.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(context, R.color.friend_tab_title_color));
        tab2.setBackgroundResource(R.drawable.friend_tab_bg);
        tab2.setText(R.string.list_title_my_friends);
        tab2.setSelected(false);
        tabGroup.addView(tab2, new LinearLayout.LayoutParams(0, CommonsViewUtils.dpToPx(49), 1f));

        final View.OnClickListener listener = v -> onTabSelected(tab1, tab2, v);

        tab1.setOnClickListener(listener);
        tab2.setOnClickListener(listener);

        listView.addHeaderView(tabGroup);
    }

    private void onTabSelected(TextView tab1, TextView tab2, View v) {
        // The tab is found by identity; the my-friends title row shows only on the second tab, and
        // switchAdapter reloads only if the tab actually changed.
        boolean isTab1 = v == tab1;
        tab1.setSelected(isTab1);
        tab2.setSelected(!isTab1);
        myFriendsTitleView.setVisibility(isTab1 ? View.GONE : View.VISIBLE);
        switchAdapter(isTab1 ? friendsAdapter : sectionAdapter);
    }

    private void addMyFriendsHeader(LayoutInflater inflater) {
        // The inflated wrapper stays in the list as a header row even while its first child, kept
        // in the field, is GONE.
        ViewGroup myFriendsTitleView = (ViewGroup) inflater.inflate(R.layout.friends_list_myfriends_title2, listView, false);
        this.myFriendsTitleView = myFriendsTitleView.getChildAt(0);
        friendsCountDetail = (TextView) this.myFriendsTitleView.findViewById(R.id.number_of_friends_detail);
        totalFriendsText = (TextView) this.myFriendsTitleView.findViewById(R.id.number_of_friends_total);
        manageButton = this.myFriendsTitleView.findViewById(R.id.manage);
        manageButton.setOnClickListener(FriendsListFragment2::onManageClick);
        this.myFriendsTitleView.setVisibility(View.GONE);
        listView.addHeaderView(myFriendsTitleView);
    }

    private static void onManageClick(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.MANAGE_OUTGOING_REQUESTS));
    }

    private LinearLayout.LayoutParams createPromptParams(int leftMargin, int rightMargin) {
        // A width of 0 with weight 1 splits the row equally among the tiles; every caller here
        // passes zero margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        return params;
    }

    /**
     * Opens the search screen with no transition animation and logs a suggest-box tap.
     */
    public void openUserSearch() {
        final Activity activity = getActivity();
        activity.startActivity(BaseActivity.createIntent(activity, PortraitFragmentActivity.class, IntegratedUserSearchFragment.class, null, null));
        activity.overridePendingTransition(0, 0);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FriendSuggestBoxTap);
    }

    private void openActivity(Activity activity, Class<? extends Activity> activityClass) {
        // Every screen opened here uses request code 1; popover screens open with no transition
        // animation, while other screens keep the default.
        activity.startActivityForResult(new Intent(activity, activityClass), 1);
        if (PopoverActivity.class.isAssignableFrom(activityClass)) {
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; the ContactAccessEvent registration makes a permission result
        // lead to navigation only while the fragment is resumed.
        refreshFriends();
        eventBus.register(this, ContactAccessEvent.class);
        resultSelected = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this, ContactAccessEvent.class);
        // The "list" timed event is logged on pause only when the fragment is outside MainActivity
        // or is its current page, and only if no profile was opened since the last resume.
        if ((!(getActivity() instanceof MainActivity) || (((MainActivity) getActivity()).isCurrentPage(this))) && !resultSelected) {
            App.coordinator.trackTimedEvent("friends", "list", lastResumeTime);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Outside MainActivity the add item opens find-friends; every other item, and every item
        // inside MainActivity, goes to the superclass.
        if (!(getActivity() instanceof MainActivity)) {
            if (item.getItemId() == R.id.add) {
                NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item is cast to User; setting resultSelected after logging "result" keeps the same visit
     * from also being logged as "list".
     */
    protected void onUserClicked(MessageableListSource item) {
        NavigationBus.postInternalUriEvent(UserUri.createFor((User) item));
        App.coordinator.trackTimedEvent("friends", "result", lastResumeTime);
        resultSelected = true;
    }

    /**
     * Every call starts a new local friends load. The full friends load runs only while
     * friendsAdapter is empty and no load has begun; friendsLoadTask is never cleared here, so it
     * runs at most once per fragment.
     */
    protected void refreshFriends() {
        new FriendsLoadTask.Local(this, this).execute();
        if (friendsAdapter.getItems().isEmpty() && friendsLoadTask == null) {
            friendsLoadTask = new FriendsLoadTask(this, getActivity());
            friendsLoadTask.execute();
        }
    }

    /**
     * With a non-empty count text, loads the photos and shows the title followed by the count in
     * grey: title "Requests" and count "3" give "Requests 3", with the span covering characters 9
     * to 10. A null item or an empty count falls back to the default image and the plain label.
     */
    void bindRequestsHeader(FriendRequestSummary item) {
        if (item != null && StringUtils.isNotEmpty(item.getCountText())) {
            requestImageView.loadImages(item.getPhotoUrls(), R.drawable.people_friend_default);
            String text = item.getCountText();
            SpannableString spannableString = new SpannableString( item.getTitle() + " " + text);
            spannableString.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.path_grey)), spannableString.length() - text.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            requestTitleView.setText(spannableString);
        } else {
            requestImageView.loadImages(new String[0], R.drawable.people_friend_default);
            requestTitleView.setText(R.string.friend_requests);
        }
    }

    /**
     * Routes the contact-access result by the action id given when access was requested; any other
     * id is ignored.
     */
    public void onEventMainThread(ContactAccessEvent event) {
        if (event.getActionTriggered() == R.id.action_open_skinny_invite_popover)
            openActivity(getActivity(), SkinnyInvitePopover.class);
        else if (event.getActionTriggered() == R.id.action_open_share_contact_activity)
            openActivity(getActivity(), ShareByContactsActivity.class);
    }

    public void onEventMainThread(UpdatingUserEvent updatingUserEvent) {
        // Inner-circle changes only redraw the list; other user updates reload the friends and
        // patch the matching entry in the recommendations list stored as a tag on
        // recommendationsView. The patch copies four relationship flags, redraws that view and
        // stops at the first id match.
        if (updatingUserEvent.getType() == UserEvent.Type.InnerCircle) {
            onInnerCircleChanged(updatingUserEvent.getUser(), updatingUserEvent.getUser().isInnerCircle());
        } else {
            refreshFriends();
            //update recommendations list as well...
            if (recommendationsView != null && recommendationsView.getTag(R.id.recommendations) instanceof List) {
                for(UserWithCover user : (List<UserWithCover>)recommendationsView.getTag(R.id.recommendations)) {
                    if (user.id.equals(updatingUserEvent.getUser().id)) {
                        user.isFriend = updatingUserEvent.getUser().isFriend;
                        user.isIncomingRequest = updatingUserEvent.getUser().isIncomingRequest;
                        user.isOutgoingRequest = updatingUserEvent.getUser().isOutgoingRequest;
                        user.isFriendOrOutgoingRequest = updatingUserEvent.getUser().isFriendOrOutgoingRequest;
                        if (recommendationsView.getAdapter() != null) {
                            recommendationsView.getAdapter().notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    public void onEventMainThread(UpdatedUserEvent updatedUserEvent) {
        // Same split as the updating event, except that recommendations are not patched.
        if (updatedUserEvent.getType() == UserEvent.Type.InnerCircle) {
            onInnerCircleChanged(updatedUserEvent.getUser(), updatedUserEvent.getUser().isInnerCircle());
        } else {
            refreshFriends();
        }
    }

    /**
     * Both arguments are ignored; it only redraws whichever adapter is attached.
     */
    private void onInnerCircleChanged(User user, boolean isStarred) {
        currentAdapter.notifyDataSetChanged();
    }

    protected void notifyDataChanged() {
        currentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInnerCircleToggle(User user, boolean currentlyIsInnerCircle) {
        // The change is handed to the tutorial controller as a callback, so whether and when it
        // runs is up to that controller.
        InnerCircleTutorialController.getInstance().show(ICTutorialMainFragment.EntryPoint.STAR_FRIENDS_LIST, () -> updateInnerCircle(currentlyIsInnerCircle, user));
    }

    /**
     * Sends a one-user list to add or remove by the current state, then redraws at once without
     * waiting for the result.
     */
    private void updateInnerCircle(boolean currentlyIsInnerCircle, User user) {
        if (currentlyIsInnerCircle) {
            FriendController.getInstance().removeFromInnerCircle(Lists.newArrayList(user));
        } else {
            FriendController.getInstance().addToInnerCircle(Lists.newArrayList(user));
        }
        onInnerCircleChanged(user, !currentlyIsInnerCircle);
    }

    @Override
    public void onPageShown() {
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();

            SharedPreferences prefs = PreferencesManager.getInstance(getActivity()).getDefaultPreferences();
            if (needsRecommendationFetch  ||
                    (prefs != null && prefs.getLong("lastRecommendationFetchTime", 0) <
                            (System.currentTimeMillis() - 3 * 60 * 60 * 1000))) {
                if (loadingTask == null && getActivity() instanceof BaseActivity) {
                    needsRecommendationFetch = false;
                    prefs.edit().putLong("lastRecommendationFetchTime", System.currentTimeMillis()).apply();
                    if (recommendationsTask == null) {
                        recommendationsTask = new FriendsListController(this, getActivity());
                        recommendationsTask.execute();
                    }
                }
            }
        }
        // Runs whether or not an adapter exists, and resets the action bar to the friends title.
        if (getBaseActivity() != null && getBaseActivity().getActionBarHelper() != null) {
            getBaseActivity().getActionBarHelper().resetState();
            getBaseActivity().getActionBarHelper().setTitle(getString(R.string.tab_friends));
        }
    }

    @Override
    public void setToolbarVisible(boolean isVisible) {
        // Toolbar visibility requests are ignored on this screen.
        return;
    }

    @Override
    public void onPageHidden() {
        // Logs the "list" timed event when the page is hidden, unless a profile was opened since
        // the last resume.
        if (!resultSelected) {
            App.coordinator.trackTimedEvent("friends", "list", lastResumeTime);
        }
    }

    @Override
    public void onToolbarUpdate() {
        // Scrolls back to the very first row, which is the search header.
        if (listView != null) {
            listView.smoothScrollToPositionFromTop(0, 0);
        }
    }

}
