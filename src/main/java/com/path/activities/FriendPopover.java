/*
 * A user's profile card shown as a popover: a header with cover image, avatar, name, a stats line
 * and up to three action buttons, over a list of sections for recent visits, suggestions and
 * common friends. onCreate reads the intent, closes at once if a popover for the same user is
 * already open, builds the header and sectioned adapter, subscribes to event-bus events and starts
 * loading the cover, which is delivered through FetchedUserCoverEvent to showCover. Network
 * results that land while the popover is animating are parked in pending fields and applied by
 * onAnimationStateChanged once the animation is done. Block, unblock and report calls run on an io
 * thread and come back to the main thread behind a progress dialog.
 */
package com.path.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.PopoverActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.popover.AnimationState;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.SectionHeaderItem;
import com.path.base.views.SectionedAdapter;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.guava.Objects;
import com.path.common.util.guava.Lists;
import com.path.controllers.CoverstoryManager;
import com.path.controllers.FriendController;
import com.path.activities.friendpicker.ProfileCardAdapter;
import com.path.activities.friendpicker.SuggestionListAdapter;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.UserUnblockedEvent;
import com.path.internaluri.providers.composer.CoverstoryUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;
import com.path.model.UserModel;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.User;
import com.path.server.path.response2.AccuseResponse;
import com.path.server.path.response2.RecentVisitsResponse;
import com.path.server.path.response2.UserWithCoverListResponse;
import com.path.talk.conversation.ConversationOpenTask;
import com.path.util.VideoSourceProvider;
import com.path.video.CoverstoryPlayer;
import com.path.views.CoverstoryMiniButton;
import com.path.views.SpringTextView;

import io.reactivex.Observable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.Optional;
import java8.util.function.Consumer;

/**
 * Acts as a VideoSourceProvider by handing out the coverstory player embedded in the header.
 */
public class FriendPopover extends PopoverActivity implements VideoSourceProvider {

    View friendRequestContainer;
    SpringTextView ignoreButton;
    ListView listView;
    View headerView;
    ImageView coverImage, pictureImage, moreButton;
    TextView nameText, statsText;
    SpringTextView leftButton, middleButton, rightButton, addButton;
    CoverstoryMiniButton coverstoryButton;
    /**
     * Sections of headerAdapter, in the order they are added in onCreate; recentVisitsSection
     * stays null unless recent visits were requested for a known user id.
     */
    SectionHeaderItem recentVisitsSection, suggestionsSection, commonFriendsSection;
    ProfileCardAdapter commonFriendsAdapter;
    SuggestionListAdapter suggestionsAdapter;
    RecentVisitsAdapter recentVisitsAdapter;
    ProgressDialog progressDialog;
    SectionedAdapter headerAdapter;

    /**
     * userId may be null when the popover is opened by hash only; it is filled from the cover's
     * user once a matching cover arrives. from is passed to analytics, and suggestionBucket is
     * taken from the suggestions response.
     */
    String from, userId, userHash, jabberId, suggestionBucketExtra, suggestionBucket;
    Cover cover;
    CoverstoryPlayer coverstoryPlayer;
    /**
     * Coverstories flagged as cover, rebuilt on every showCover and handed to the player again
     * whenever connectivity changes.
     */
    List<Coverstory> autoPlayVideos;

    /**
     * alreadyOpen marks a duplicate instance so that finish leaves the static ids alone;
     * storyViewed starts as the inverse of the user's new-story flag and flips on the first video
     * info callback.
     */
    boolean alreadyOpen = false, commonFriendsRequested = false, suggestionsLoaded = false, showRecentVisits = false,
            finishWhenUnblocked = false, pendingGroupRefresh = false, openAddFriend = false, storyViewed;

    /**
     * Responses that arrived mid-animation, applied and cleared in onAnimationStateChanged.
     */
    UserWithCoverListResponse pendingSuggestionsResponse;
    RecentVisitsResponse pendingRecentVisitsResponse;
    /**
     * Copied from the cover's user in showCover; a pending outgoing request also makes
     * updateHeaderSize reserve extra list height.
     */
    boolean outgoingRequest;

    /**
     * Users shown in the common friends section; showCover and onAnimationStateChanged refill the
     * adapter from this list.
     */
    List<User> groupMembers = Lists.newArrayList();

    // The user currently shown, so the same popover is not opened twice.
    static String lastUserId, lastUserHash;

    /**
     * Click handlers for the follow, visit and add-friend buttons, each built around this
     * activity; onExitAnimationEnd attaches them to the header buttons.
     */
    final View.OnClickListener followListener = new FriendPopoverFollowClickListener(FriendPopover.this);

    final View.OnClickListener visitListener = new FriendPopoverVisitClickListener(FriendPopover.this);

    final View.OnClickListener addFriendListener = new FriendPopoverAddFriendClickListener(FriendPopover.this);

    /**
     * Reads the extras, rejects a duplicate, wires header views and listeners, assembles the
     * sections, registers for events and starts the user load. Everything past the duplicate check
     * assumes the layout from getLayoutId has been set by the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        userId = intent.getStringExtra("userId");
        userHash = intent.getStringExtra("userHash");
        from = intent.getStringExtra("from");
        suggestionBucketExtra = intent.getStringExtra("userSuggestionBucket");
        showRecentVisits = intent.getBooleanExtra("showRecentVisits", false);
        finishWhenUnblocked = intent.getBooleanExtra("finishedWhenUnblocked", false);
        String add = intent.getStringExtra("add");

        // A second popover for the user already on screen closes itself right away. Example: with
        // "u1" open, an intent carrying userId "u1" sets alreadyOpen and finishes; the matching
        // hash alone is enough when ids are null.
        if ((lastUserId != null && lastUserId.equals(userId))
                || (lastUserHash != null && lastUserHash.equals(userHash))) {
            alreadyOpen = true;
            finish();
            return;
        } else if ("add".equals(add)) {
            openAddFriend = true;
        }

        // Recorded after the duplicate check so a later popover for this user is rejected until
        // finish clears them.
        lastUserId = userId;
        lastUserHash = userHash;

        listView = (ListView) findViewById(R.id.list_view);
        // Inflated with the list as parent for layout params but not attached, because it is added
        // below as a list header instead.
        headerView = getLayoutInflater().inflate(R.layout.friend_popover_header_new, listView, false);
        coverImage = (ImageView) headerView.findViewById(R.id.cover_image);
        pictureImage = (ImageView) headerView.findViewById(R.id.picture);
        moreButton = (ImageView) headerView.findViewById(R.id.more_button);
        nameText = (TextView) headerView.findViewById(R.id.name_text);
        statsText = (TextView) headerView.findViewById(R.id.friend_status);

        leftButton = (SpringTextView) headerView.findViewById(R.id.left_button);
        middleButton = (SpringTextView) headerView.findViewById(R.id.middle_button);
        rightButton = (SpringTextView) headerView.findViewById(R.id.right_button);
        addButton = (SpringTextView) headerView.findViewById(R.id.button_add);

        coverstoryButton = (CoverstoryMiniButton) headerView.findViewById(R.id.coverstory_mini);
        // Kept invisible until animateCoverButton fades it in; onCoverstoryClicked ignores taps
        // while alpha is 0.5 or lower.
        coverstoryButton.setAlpha(0);
        coverstoryButton.setOnClickListener(view -> onCoverstoryClicked(view));

        coverstoryPlayer = (CoverstoryPlayer) headerView.findViewById(R.id.coverstory_player);
        coverstoryPlayer.setDimEnabled(false);
        coverstoryPlayer.setProgressListener(progress -> onVideoProgress(progress));
        coverstoryPlayer.setOnInfoListener((mp1, what, extra) -> onVideoInfo(mp1, what, extra));

        ignoreButton = (SpringTextView) headerView.findViewById(R.id.button_ignore);
        friendRequestContainer = headerView.findViewById(R.id.friend_request_container);
        // Called on every layout pass, so the list height follows the header as its content
        // changes.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());

        addButton.setOnClickListener(view -> onAddFriendClicked(view));
        ignoreButton.setOnClickListener(view -> onIgnoreClicked(view));

        // The header is added before setAdapter below; on older platform versions adding a header
        // after an adapter is set throws.
        listView.addHeaderView(headerView);

        headerAdapter = new SectionedAdapter(this);


        // Tapping a section header scrolls that header to the top of the list.
        View.OnClickListener goToUserListAdapterListener = v -> scrollToView(v);

        // Recent visits need a real user id, so a popover opened by hash only never shows this
        // section.
        if (showRecentVisits && !TextUtils.isEmpty(userId)) {
            recentVisitsAdapter = new RecentVisitsAdapter(this);
            // Title built with quantity 0 as a starting value; the section is filled later by
            // onRecentVisits.
            recentVisitsSection = new SectionHeaderItem<>(getResources().getQuantityString(R.plurals.recent_visits, 0), true,
                    recentVisitsAdapter, R.layout.people_picker_item_header_visits, goToUserListAdapterListener);

            headerAdapter.addSection(recentVisitsSection);

            // Fetches on an io thread, retries while ErrorRetry's predicate allows, drops the
            // result if the activity's lifecycle ends, and delivers on the main thread; a null
            // response becomes an empty Optional and is ignored.
            Observable.fromCallable(() -> loadRecentVisits())
                    .compose(bindLifecycle())
                    .retry(ErrorRetry.retryPredicate)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Optional>) optional -> onRecentVisitsLoaded(optional), ErrorRetry.logError);
        }

        suggestionsAdapter = new SuggestionListAdapter(this);
        suggestionsSection = new SectionHeaderItem<>(getResources().getString(
                R.string.invite_tool_section_suggestions), true, suggestionsAdapter,
                R.layout.people_picker_item_header_friends, goToUserListAdapterListener);
        headerAdapter.addSection(suggestionsSection);

        commonFriendsAdapter = new ProfileCardAdapter(this);

        // The common friends header only scrolls on tap when there is no recent visits section
        // above it.
        commonFriendsSection = new SectionHeaderItem<>(getResources()
                .getQuantityString(R.plurals.cover_common_friends, 0, 0), true,
                commonFriendsAdapter, R.layout.people_picker_item_header_friends,
                (recentVisitsSection == null) ? goToUserListAdapterListener : null);
        headerAdapter.addSection(commonFriendsSection);

        listView.setAdapter(headerAdapter);

        // Events are delivered to the onEventMainThread methods of this class on the main thread.
        de.greenrobot.event.EventBus.getDefault().register(this, FetchedUserCoverEvent.class,
                new Class[]{UpdatedUserEvent.class, FriendListUpdatedEvent.class, ConnectivityChangedEvent.class});

        // Starts loading the cover for whichever of id or hash was given.
        loadUser(userId, userHash);

        listView.setOnItemClickListener(new FriendPopoverItemClickListener(this));
    }

    /**
     * Opens the user's coverstories only when the button is visibly faded in and a cover with a
     * user is loaded; the popover closes first and the navigation runs afterwards.
     */
    private void onCoverstoryClicked(View view) {
        if (view.getAlpha() > 0.5 && null != cover && cover.getUser() != null) {
            CoverstoryUri uri = new CoverstoryUri();
            uri.userId = cover.getUser().id;
            uri.from = "popup";

            requestFinish(() -> postCoverstoryUri(uri));
        }
    }

    /**
     * Closes the popover with its exit animation, then runs the action (a navigation away).
     */
    void performAction(Runnable action) {
        requestFinish(action::run);
    }

    private static void postCoverstoryUri(CoverstoryUri uri) {
        NavigationBus.postInternalUriEvent(uri);
    }

    private void onVideoProgress(int progress) {
        coverstoryButton.onProgressChanged(progress);
    }

    /**
     * Marks the story as seen on the first info callback only, clearing the user's new-story flag
     * in CoverstoryManager once per popover; returns true so the callback counts as handled.
     */
    private boolean onVideoInfo(MediaPlayer mp1, int what, int extra) {
        if (!storyViewed) {
            storyViewed = true;
            if (cover != null && cover.getUser() != null) {
                CoverstoryManager.getInstance().setHasNewStory(cover.getUser(), false);
            }
        }
        return true;
    }

    private void onGlobalLayout() {
        updateHeaderSize();
    }

    /**
     * Accepts the incoming request of the shown user; the result comes back as an UpdatedUserEvent
     * that redraws the card.
     */
    private void onAddFriendClicked(View v) {
        FriendController.getInstance()
            .acceptFriendRequest(cover.getUser().getId());
    }

    private void onIgnoreClicked(View v) {
        FriendController.getInstance()
            .rejectFriendRequest(cover.getUser().getId());
    }

    /**
     * Position 0 is the header view, so the target is clamped to at least 1. Example: if the view
     * is not found, getPositionForView returns -1 and the list scrolls to position 1.
     */
    private void scrollToView(View v) {
        int position = Math.max(1, listView.getPositionForView(v));
        listView.smoothScrollToPositionFromTop(position, 0);
    }

    private Optional loadRecentVisits() {
        return Optional.ofNullable(PathApiClient.getInstance().getRecentVisits(userId, null));
    }

    private void onRecentVisitsLoaded(Optional optional) {
        optional.ifPresent((Consumer<RecentVisitsResponse>) resp -> onRecentVisits(resp));
    }

    /**
     * While any animation runs the response is parked and applied by onAnimationStateChanged;
     * otherwise it goes straight to the adapter.
     */
    private void onRecentVisits(RecentVisitsResponse resp) {
        switch (getAnimationState()) {
            case ANIMATING:
            case ANIMATING_ENTER:
            case ANIMATING_EXIT:
                pendingRecentVisitsResponse = resp;
                break;

            default:
                recentVisitsAdapter.setVisits(resp);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.friend_popover;
    }

    @Override
    public CoverstoryPlayer getVideoSource() {
        return coverstoryPlayer;
    }

    /**
     * Sets the list height to the header height plus 35dp of room when any section has rows or a
     * request is outgoing. Example: a 300px header with suggestions at density 2 gives 300 + 70 =
     * 370px.
     */
    void updateHeaderSize() {
        int headerSize = headerView.getHeight();

        // A zero height means the header is not measured yet, so nothing is changed.
        if (headerSize > 0) {
            headerSize += ((suggestionsAdapter.getCount() > 0 || commonFriendsAdapter.getCount() > 0 || outgoingRequest)
                    ? CommonsViewUtils.dpToPx(35) : 0);

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

            // Only writes the params when the height really changes; this method runs from the
            // global layout listener, and setting the same params each pass would keep requesting
            // layouts.
            if (layoutParams.height != headerSize) {
                layoutParams.height = headerSize;
                listView.setLayoutParams(layoutParams);
                Logger.debug("# FriendPopover headerSize changed " + headerSize);
            }
        }
    }

    /**
     * Caps the popover width at 280dp, but only when the helper already has a positive maximum
     * width.
     */
    @Override
    public void applyMaxSize(int maxWidth, int maxHeight) {
        super.applyMaxSize(maxWidth, maxHeight);

        if (getPopoverHelper().maxWidth > 0) {
            getPopoverHelper().setMaxWidth(Math.min(CommonsViewUtils.dpToPx(280), getPopoverHelper().maxWidth));
        }
    }

    @Override
    protected boolean isHelperDisabled() {
        return true;
    }

    /**
     * Reports the time since resume as a profile card view, split by whether the shown user is a
     * friend; nothing is reported before a cover with a user has loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (cover != null) {
            User user = cover.getUser();
            if (user != null) {
                App.coordinator.trackTimedEvent("profilecard", user.isFriend() ? "friend" : "notfriend", resumedAt);
            }
        }
    }

    /**
     * Shows the player's loading state while stopped; onStart hides it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        coverstoryPlayer.showLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        coverstoryPlayer.hideLoading();
    }

    /**
     * Reports a pending exit animation once and clears the flag, so a second call returns false
     * until it is set again.
     */
    @Override
    public boolean hasExitAnimation() {
        final boolean pending = getHelper().isExitPending();

        if (pending) {
            getHelper().setExitPending(false);
        }

        return pending;
    }

    /**
     * Only the instance that recorded the static ids clears them; a duplicate closed in onCreate
     * leaves the open popover's ids in place.
     */
    @Override
    public void finish() {
        super.finish();

        if (!alreadyOpen) {
            lastUserId = lastUserHash = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop only stops the player, so a restarted popover can play again; it is freed here.
        coverstoryPlayer.release();
    }

    /**
     * Loads the user by id or hash; it is also called again after an unblock to refresh the card.
     */
    void loadUser(String usr, String hash) {
        new FriendPopoverCoverLoader(this, this, usr, hash)
                .execute();
    }

    /**
     * Re-checks the autoplay setting against the new connection; when it is not playable the
     * player is given null so no videos play.
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        if (ConnectionUtil.isPlayable(
                SettingsController.getInstance().loadSettings(false).getAppSettings().sharing.coverstoryAutoPlayMode,
                ConnectionUtil.getConnectionStatus())) {
            coverstoryPlayer.setVideos(autoPlayVideos);
        } else {
            coverstoryPlayer.setVideos(null);
        }
    }

    /**
     * When the event is about the shown user and a cover is loaded, common friends are fetched
     * again; the adapter and header height are refreshed in every case.
     */
    public void onEventMainThread(FriendListUpdatedEvent event) {
        if (null != cover && cover.getUser() != null && Objects.equal(event.getUserId(), userId)) {
            new FriendPopoverLoadTask(this, this, cover.getUser().getId())
                .execute();
        }

        commonFriendsAdapter.notifyDataSetChanged();
        updateHeaderSize();
    }

    /**
     * An error only closes the popover when nothing has been shown yet; if a cover is already up
     * it stays. A cover matches when its id equals userId, or, with no userId, when its user's
     * jabber id equals jabberId, and userId is then taken from it.
     */
    public void onEventMainThread(FetchedUserCoverEvent event) {
        if (event.isError()) {
            if (cover == null) {
                ToastHelper.showResource(R.string.error_connection);
                dismiss();
            }
            return;
        }

        if (event.getCover().id.equals(userId) ||
                (userId == null && jabberId != null && jabberId.equals(event.getCover().getUser().getJabberId()))) {
            userId = event.getCover().getUser().getId();
            showCover(event.getCover());
        }
    }

    /**
     * Only successful relationship changes redraw the card; other event types and failures are
     * ignored.
     */
    public void onEventMainThread(UpdatedUserEvent event) {
        if (!event.isSuccessful()) {
            return;
        }

        switch (event.getType()) {
            case AcceptFriendRequest:
            case AddFriend:
            case CancelFriendRequest:
            case RejectFriendRequest:
            case RemoveFriend:
                commonFriendsAdapter.notifyDataSetChanged();
                // The event's user replaces the cover's user so the buttons and stats reflect the
                // new relationship.
                if (cover != null && cover.getUser().getId().equals(event.getUser().getId())) {
                    cover.setUser(event.getUser());
                    showCover(cover);
                }
                break;
        }
    }

    /**
     * Fills the header from a cover and is rerun on every relationship change. It returns early
     * without touching state if there is no cover user or no signed-in user. The more menu appears
     * only for other users who are not friends, the autoplay list keeps only coverstories flagged
     * as cover, and the coverstory button fades in when there is any coverstory at all.
     */
    void showCover(Cover cover) {
        final User coverUser = cover.getUser();
        final User signedInUser = UserModel.getInstance().loadMe();
        if (coverUser == null || signedInUser == null) {
            return;
        }

        final boolean me = coverUser.id.equals(signedInUser.id);
        this.cover = cover;
        this.storyViewed = !coverUser.hasNewStory();

        if (me || coverUser.isFriend()) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(view -> showUserMenu(coverUser, view));
        }

        autoPlayVideos = new ArrayList<>();
        if (cover.coverstories != null) {
            for (Coverstory cs : cover.coverstories) {
                if (cs.isAsCover()) {
                    autoPlayVideos.add(cs);
                }
            }
        }

        if (ConnectionUtil.isPlayable(
                SettingsController.getInstance().loadSettings(false).getAppSettings().sharing.coverstoryAutoPlayMode,
                ConnectionUtil.getConnectionStatus())) {
            coverstoryPlayer.setVideos(autoPlayVideos);
        }

        animateCoverButton(cover.coverstories != null && cover.coverstories.size() > 0);

        // Medium images on large screens, small ones otherwise, with a darkening filter over the
        // cover so the white header text stays readable.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(coverImage,
                BaseViewUtils.isLargeScreen(this) ? cover.mediumUrl : cover.smallUrl,
                R.color.dark_gray);
        coverImage.setColorFilter(App.getAppContext().getResources().getColor(R.color.path_black_20),
                PorterDuff.Mode.DARKEN);

        HttpCachedImageLoader.getInstance().setDrawableOnImageView(pictureImage,
                BaseViewUtils.isLargeScreen(this) ? coverUser.mediumUrl : coverUser.smallUrl,
                R.drawable.people_friend_default);

        nameText.setText(coverUser.getFullName().trim());
        ViewBinder.setVerifiedBadge(nameText, coverUser, false, R.drawable.ico_premium_gray, CommonsViewUtils.dpToPx(5));

        ProfileClickUtil.bindLongPress(pictureImage, coverUser);

        outgoingRequest = coverUser.isOutgoingRequest();
        if (coverUser.isIncomingRequest()) {
            friendRequestContainer.setVisibility(View.VISIBLE);
        } else {
            friendRequestContainer.setVisibility(View.GONE);
        }

        // Lays out the action buttons for the current relationship; it is also rerun after an
        // unfollow.
        onExitAnimationEnd();
        updateStats();

        // First pass starts the common friends load; later passes refill the adapter from
        // groupMembers only when it is empty, deferring to onAnimationStateChanged while
        // animating.
        if (!commonFriendsRequested) {
            new FriendPopoverLoadTask(this, this, coverUser.getId())
                    .execute();
        } else {
            if (commonFriendsAdapter.isEmpty()) {
                switch (getAnimationState()) {
                    case ANIMATING:
                    case ANIMATING_ENTER:
                    case ANIMATING_EXIT:
                        pendingGroupRefresh = true;
                        break;

                    default:
                        commonFriendsAdapter.clear();
                        commonFriendsAdapter.addUsers(groupMembers);
                }
            }

            // Title uses the member count, e.g. 3 members gives the plural form for 3 with the
            // number 3.
            commonFriendsSection.setTitle(getResources().getQuantityString(
                R.plurals.cover_common_friends, groupMembers.size(), groupMembers.size()));
        }

        updateHeaderSize();
    }

    /**
     * Report and block is always offered; the second entry toggles between unblock and block by
     * the user's current blocked flag.
     */
    private void showUserMenu(final User user, View anchor) {
        if (user == null) return;

        DialogBuilder builder = new DialogBuilder(this);
        builder.addLabelItem(getString(R.string.report_and_block), () -> reportAndBlock());

        if (user.isBlocked()) {
            builder.addLabelItem(getString(R.string.unblock_menu_title), unblockRunnable);
        } else {
            builder.addLabelItem(getString(R.string.block_menu_title), () -> blockUser());
        }

        builder.show();
    }

    private void reportAndBlock() {
        reportUser(this);
    }

    private void blockUser() {
        showBlockConfirm();
    }

    final Runnable unblockRunnable = () -> unblockUser();

    /**
     * The id is captured when the dialog opens, so the confirmation acts on that user even if
     * userId changes meanwhile.
     */
    void showBlockConfirm() {
        final String id = userId;

        if (null == id) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_user_block_title)
                .setMessage(R.string.confirm_user_block_message)
                .setNegativeButton(R.string.generic_cancel, null)
                .setPositiveButton(R.string.generic_yes, (dialog, which) -> onBlockConfirmed(id, dialog, which))
                .show();
    }

    /**
     * After the block request, doFinally closes the progress dialog and the popover whether the
     * call succeeded or failed. doOnSubscribe runs on the subscribing main thread, so the progress
     * dialog is created there.
     */
    private void onBlockConfirmed(final String id, DialogInterface dialog, int which) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.BlockUser, "type", "block");

        Observable.fromCallable(() -> blockUserRequest(id))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) d -> onBlockSubscribe(d))
                .doFinally(() -> onBlockComplete())
                .subscribe((io.reactivex.functions.Consumer<Optional>) resp -> onBlockSucceeded(id, resp),
                        (io.reactivex.functions.Consumer<Throwable>) error -> onBlockError(id, error));
    }

    private static Optional blockUserRequest(String id) {
        return Optional.ofNullable(
                PathApiClient.getInstance().addBlockedUsers(new String[] { id }));
    }

    private void onBlockSubscribe(io.reactivex.disposables.Disposable disposable) {
        showProgress(this);
    }

    private static void onBlockError(String userId, Throwable error) {
        // Failures show a generic error message.
        showGenericError(error);
    }

    private void onBlockComplete() {
        dismissProgress();
        dismiss();
    }

    /**
     * On success shows a toast and queues a FollowRequestJob for the blocked id.
     */
    private static void onBlockSucceeded(final String move, Optional o) {
        ToastHelper.showResource(R.string.user_block_succeed_message);

        NormalJobManager.getInstance().addJob(new FollowRequestJob(move,
                false, false));
    }

    /**
     * Chooses the three header buttons. Left: message for friends, follow or following for other
     * public accounts, which also triggers the suggestions load, else hidden. Middle: visit for
     * self, public accounts, friends and incoming requests. Right: unblock wins over all else,
     * then add friend when there is no relationship, then a non-clickable pending label for
     * outgoing requests.
     */
    void onExitAnimationEnd() {
        final User signedInUser = UserModel.getInstance().loadMe();
        if (cover == null || cover.getUser() == null || signedInUser == null) {
            return;
        }

        final User coverUser = cover.getUser();
        final boolean me = coverUser.id.equals(signedInUser.id);

        if (coverUser.isFriend()) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setDrawableTop(R.drawable.ico_popup_message);
            leftButton.setText(R.string.friend_cover_btn_txt_message);
            leftButton.setOnClickListener(messageListener);
        } else if (!me && coverUser.isPublicAccount()) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setDrawableTop(coverUser.isFollowing() ?
                    R.drawable.ico_popup_following :
                    R.drawable.ico_popup_follow);
            leftButton.setText(coverUser.isFollowing() ? R.string.text_following : R.string.text_follow);
            leftButton.setOnClickListener(followListener);

            loadProfileCard(coverUser);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        if (me || coverUser.isPublicAccount() || coverUser.isFriend() || coverUser.isIncomingRequest()) {
            middleButton.setVisibility(View.VISIBLE);
            middleButton.setDrawableTop(R.drawable.ico_popup_visit);
            middleButton.setText(R.string.text_visit);
            middleButton.setOnClickListener(visitListener);
        } else {
            middleButton.setVisibility(View.GONE);
        }

        if (coverUser.isBlocked()) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setDrawableTop(R.drawable.ico_popup_unblock);
            rightButton.setText(R.string.unblock);
            rightButton.setOnClickListener(view -> onUnblockClicked(view));
        } else if (!coverUser.isFriend() && !coverUser.isFriendOrOutgoingRequest() && !coverUser.isIncomingRequest()
                && !Boolean.TRUE.equals(coverUser.noMoreFriends)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setDrawableTop(R.drawable.ico_popup_addfriend);
            rightButton.setText(getResources().getQuantityString(R.plurals.add_friends, 1));
            rightButton.setOnClickListener(addFriendListener);
        } else if (coverUser.isOutgoingRequest()) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setDrawableTop(R.drawable.ico_popup_requestsent);
            rightButton.setText(R.string.pending_friend);
            rightButton.setOnClickListener(null);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    private void onUnblockClicked(View view) {
        unblockRunnable.run();
    }

    /**
     * Does nothing without a user id. On success posts UserUnblockedEvent and either closes the
     * popover or reloads the user; failures are only logged, and the progress dialog is closed
     * either way.
     */
    private void unblockUser() {
        if (null == userId) {
            return;
        }

        Observable.fromCallable(() -> unblockRequest())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) d -> onUnblockSubscribe(d))
                .doFinally(() -> onUnblockComplete())
                .subscribe((io.reactivex.functions.Consumer<Optional>) o -> onUnblocked(o), ErrorRetry.logError);
    }

    private Optional unblockRequest() {
        return Optional.ofNullable(
                PathApiClient.getInstance().removeBlockedUsers(new String[] { userId }));
    }

    private void onUnblockSubscribe(io.reactivex.disposables.Disposable disposable) {
        showProgress(this);
    }

    private void onUnblockComplete() {
        dismissProgress();
    }

    private void onUnblocked(Optional o) {
        de.greenrobot.event.EventBus.getDefault().post(new UserUnblockedEvent(userId));

        if (finishWhenUnblocked) {
            dismiss();
        } else {
            loadUser(userId, userHash);
        }
    }

    final View.OnClickListener messageListener = v -> onMessageClicked(v);

    /**
     * The popover closes first and the conversation opens afterwards, with the shown user's jabber
     * ids.
     */
    private void onMessageClicked(View v) {
        requestFinish(() -> openMessage());
    }

    private void openMessage() {
        if (null != cover && cover.getUser() != null) {
            new ConversationOpenTask((Activity) getContext2(), cover.getUser().getJabberIds()).execute();
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileCardButtonTapped,
                "from", from, "type", "messsage");
        }
    }

    /**
     * Skipped once suggestions have been shown; the fetch is tied to the lifecycle and retried per
     * ErrorRetry.
     */
    void loadProfileCard(final User user) {
        if (!suggestionsLoaded) {
            Observable.fromCallable(() -> fetchProfileCard(user))
                    .compose(bindLifecycle())
                    .retry(ErrorRetry.retryPredicate)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Optional>) optional -> onProfileCardLoaded(optional), ErrorRetry.logError);
        }
    }

    private static Optional fetchProfileCard(User user) {
        return Optional.ofNullable(PathApiClient.getInstance().getOpenAccountSuggestions(
                user.getId(), "profilecard"));
    }

    private void onProfileCardLoaded(Optional optional) {
        optional.ifPresent((Consumer<UserWithCoverListResponse>) resp -> showSuggestions(resp));
    }

    /**
     * Parks the response while animating. Otherwise replaces the suggestions, sets a counted title
     * only when there is at least one user, records the bucket, and marks suggestions as loaded so
     * loadProfileCard stops fetching.
     */
    private void showSuggestions(UserWithCoverListResponse resp) {
        switch (getAnimationState()) {
            case ANIMATING:
            case ANIMATING_ENTER:
            case ANIMATING_EXIT:
                pendingSuggestionsResponse = resp;
                break;

            default:
                List<User> suggestions = new ArrayList<>();
                suggestions.addAll(resp.users.values());
                suggestionsAdapter.clear();

                if (suggestions.size() > 0) {
                    suggestionsAdapter.addUsers(suggestions);
                    suggestionsSection.setTitle(suggestions.size() + " "
                            + getString(R.string.invite_tool_section_suggestions));
                }

                suggestionBucket = resp.suggestionBucket;
                suggestionsLoaded = true;
                break;
        }
    }

    /**
     * Loads the report reasons behind a progress dialog, lets the user pick one, submits it, then
     * offers to unfollow. Nothing happens without a loaded cover user.
     */
    void reportUser(final Context context) {
        if (null == cover || cover.getUser() == null) {
            return;
        }

        final User user = cover.getUser();
        final String id = user.getId();

        Observable.fromCallable(() -> fetchAccuseOptions())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) d -> onAccuseSubscribe(context, d))
                .doFinally(this::dismissProgress)
                .subscribe((io.reactivex.functions.Consumer<Optional>) resp -> onAccuseOptionsLoaded(
                        context, id, user, resp),
                        (io.reactivex.functions.Consumer<Throwable>) error -> showGenericError(error));
    }

    private static Optional fetchAccuseOptions() {
        return Optional.ofNullable(PathApiClient.getInstance().getAccuseReasons());
    }

    private void onAccuseSubscribe(Context context, io.reactivex.disposables.Disposable disposable) {
        showProgress(context);
    }

    private void onAccuseOptionsLoaded(Context context, String id, User user, Optional optional) {
        optional.ifPresent((Consumer<AccuseResponse>) resp -> showAccuseDialog(
                context, id, user, resp));
    }

    /**
     * The label array is built in the same order as resp.user, so the tapped index maps straight
     * back to its reason.
     */
    private void showAccuseDialog(Context context, String id, User user, AccuseResponse resp) {
        final String[] reasons = new String[resp.user.size()];

        for (int index = 0; index < reasons.length; ++index) {
            reasons[index] = resp.user.get(index).message;
        }

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setItems(reasons, (dialog, which) -> onAccuseReasonPicked(
                        resp, id, user, context, dialog, which))
                .show();
    }

    private void onAccuseReasonPicked(
            AccuseResponse resp, final String id, final User user,
            final Context context, DialogInterface dialog, int which) {
        final AccuseResponse.Reason reason = resp.user.get(which);

        // retry(2L) resubscribes up to twice, giving at most three attempts at the report.
        Observable.fromCallable(() -> submitAccuse(id, reason))
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) optional -> onAccuseSubmitted(user, context, optional), ErrorRetry.logError);
    }

    private static Optional submitAccuse(String id, AccuseResponse.Reason reason) {
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser("user",
                UserSession.getInstance().getUserId(), id, "", id, reason.code));
    }

    /**
     * When the reported user is followed, the confirmation also offers an unfollow; otherwise only
     * a toast is shown.
     */
    private void onAccuseSubmitted(final User user, Context context, Optional o) {
        if (user != null && user.isFollowing()) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.report_person_done_message)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .setNegativeButton(R.string.unfollow, (dialog, which) -> onUnfollowConfirmed(user, dialog, which))
                    .show();
        } else {
            ToastHelper.showResource(R.string.report_person_done_message);
        }
    }

    /**
     * The following flag is flipped locally so the stats and follow button update without waiting
     * for the job.
     */
    private void onUnfollowConfirmed(final User user, DialogInterface dialog, int which) {
        NormalJobManager.getInstance().addJob(new FollowRequestJob(user, false));

        user.setFollowing(false);
        updateStats();
        onExitAnimationEnd();
    }

    private static void showGenericError(Throwable error) {
        ToastHelper.showResource(R.string.generic_whoops);
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Any earlier dialog is closed first, so at most one progress dialog is held in
     * progressDialog.
     */
    void showProgress(Context context) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    /**
     * The running fade is cancelled before a new 400ms one starts, so quick successive calls don't
     * fight over alpha.
     */
    void animateCoverButton(boolean in) {
        coverstoryButton.animate().cancel();
        coverstoryButton.animate().alpha(in ? 1f : 0f).setDuration(400).start();
    }

    /**
     * With no moments and no followers the line is hidden but keeps its space. Otherwise it starts
     * with the account age and appends each positive count after the delimiter. Example: 12
     * moments and 0 followers gives age, delimiter, then the 12 moments text.
     */
    public void updateStats() {
        if (cover == null || cover.getUser() == null) {
            return;
        }

        final User user = cover.getUser();

        if (cover.getTotalMoments() <= 0 && user.getFollowerCount() <= 0) {
            statsText.setVisibility(View.INVISIBLE);

        } else {
            statsText.setVisibility(View.VISIBLE);
            String age = TimeUtil.formatAgeDefault(getApplicationContext(),
                    TimeUtil.parseTimestamp(user.createdAt), new Date()).text;
            String moment = getResources().getQuantityString(R.plurals.user_stats_moments,
                    cover.getTotalMoments(),
                    NumberFormat.getIntegerInstance().format(cover.getTotalMoments()));
            String follower = NumberFormat.getIntegerInstance().format(user.getFollowerCount()) + " "
                    + getResources().getQuantityString(R.plurals.text_followers, user.getFollowerCount()).toLowerCase();

            StringBuilder sb = new StringBuilder(age);
            if (cover.getTotalMoments() > 0) {
                sb.append(getString(R.string.user_stats_delimiter));
                sb.append(moment);
            }
            if (user.getFollowerCount() > 0) {
                sb.append(getString(R.string.user_stats_delimiter));
                sb.append(follower);
            }
            statsText.setText(sb);
        }
    }

    /**
     * On either done state, flushes work deferred during animation. A pending group refresh reruns
     * showCover when a cover exists, else fills group members with the group title; parked visits
     * and suggestions are applied and cleared.
     */
    @Override
    public void onAnimationStateChanged(AnimationState newState) {
        super.onAnimationStateChanged(newState);

        switch (newState) {
            case ENTER_ANIMATION_DONE:
            case ANIMATION_DONE:
                if (pendingGroupRefresh) {
                    pendingGroupRefresh = false;

                    if (null != cover) {
                        showCover(cover);
                    } else if (groupMembers.size() > 0) {
                        commonFriendsAdapter.addUsers(groupMembers);
                        commonFriendsSection.setTitle(getResources()
                            .getQuantityString(R.plurals.popover_group_members, groupMembers.size(),
                            groupMembers.size()));
                    }
                }

                if (pendingRecentVisitsResponse != null) {
                    recentVisitsAdapter.setVisits(pendingRecentVisitsResponse);
                    pendingRecentVisitsResponse = null;
                }

                if (pendingSuggestionsResponse != null) {
                    List<User> suggestions = new ArrayList<>();
                    suggestions.addAll(pendingSuggestionsResponse.users.values());
                    suggestionsAdapter.clear();
                    suggestionsAdapter.addUsers(suggestions);
                    pendingSuggestionsResponse = null;
                }
            break;

            default:
                ;
        }
    }

    /**
     * Opens the popover of the user with this id.
     */
    public static Intent intentFor(Context context, String userId) {
        return new Intent(context, FriendPopover.class).putExtra("userId", userId);
    }
}
