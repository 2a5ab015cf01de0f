/*
 * Builds the profile cover header for one user: name, open id or membership age, stats,
 * description, profile URL, friend-request buttons, and an action button. That button shows
 * Settings and Shop on one's own cover, Follow for a public account that is not a friend, and
 * Message for a friend. Data arrives through setCover, which the superclass turns into loadPhoto,
 * and through three bus events; each path ends in loadPhoto or bindShareUrl rewriting the same
 * views. The user field is the shared state that every event handler compares ids against. The
 * constructor registers with the event bus and onRecycle unregisters, so onRecycle must run before
 * the view is dropped or the registration stays behind.
 */
package com.path.views.cover;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.ShareTextPopover;
import com.path.activities.feed.FeedMode;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.store.StoreActivity;
import com.path.base.controllers.StoreController;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.PostedSettingsEvent;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.TimeUtil;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.ObjectUtil;
import com.path.controllers.FriendController;
import com.path.events.user.UserMappingEvent;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.composer.CoverstoryUri;
import com.path.internaluri.providers.users.FollowersUri;
import com.path.internaluri.providers.users.FollowingsUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;
import com.path.jobs.user.UserMappingJob;
import com.path.model.UserModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;
import com.path.talk.conversation.ConversationOpenTask;
import com.path.views.CoverstoryMiniButton;
import com.path.views.SpringTextView;

import java.text.NumberFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * The public view fields are looked up once in the constructor and are rebound on every setCover
 * or loadPhoto call.
 */
public class FriendCoverView extends PhotoCoverView {
    public TextView userNameView;
    public TextView openIdView;
    public TextView descriptionView;
    public TextView momentsCountView;
    public LinearLayout followersStat;
    public LinearLayout followingsStat;
    public TextView followersCountView;
    public TextView followersLabelView;
    public TextView followingsCountView;
    public SpringTextView actionButton;
    public SpringTextView shopButton;
    public SpringTextView shareProfileButton;
    public TextView profileUrlView;

    public LinearLayout statArea;
    private View statDivider1;
    private View statDivider2;
    private View statTopDivider;
    private View statBottomDivider;

    private Context context;
    /**
     * Holds the last user bound by loadPhoto, or the cover's user when the cover is not the
     * signed-in user's. It is null until then, and the event handlers and updateActionButtons
     * branch on that.
     */
    private User user;
    /**
     * Passed to each FollowRequestJob. Only fetchBitmap sets it, so it stays null until that is
     * called.
     */
    private String requestSource;
    /**
     * Built from the user hash in a UserMappingEvent. While it is empty, loadPhoto queues a
     * mapping job. The copy and invite actions read it.
     */
    private String profileUrl;
    private View rootView2;
    private View friendRequestContainer;
    private SpringTextView addButton;
    private View ignoreButton;


    AnimatorSet animatorSet = new AnimatorSet();
    CoverstoryMiniButton coverstoryButton;

    public FriendCoverView(ViewGroup rootView, String userId, FeedMode feedMode) {
        // The superclass receives the layout and id resources, and every lookup below runs on
        // getRootView().
        super(rootView, R.layout.friend_cover_row, R.id.cover, R.id.cover_image, R.id.cover_user_photo, userId, feedMode);
        rootView2 = rootView;
        // Dialogs, activities and popovers are started from this context, which several handlers
        // cast to Activity. The root view must therefore belong to an Activity, or those casts
        // throw.
        context = rootView2.getContext();
        userNameView = (TextView) getRootView().findViewById(R.id.cover_user_name);
        openIdView = (TextView) getRootView().findViewById(R.id.cover_user_open_id);
        descriptionView = (TextView) getRootView().findViewById(R.id.share_profile_description);
        momentsCountView = (TextView) getRootView().findViewById(R.id.cover_stat_moments_number);
        followersStat = (LinearLayout) getRootView().findViewById(R.id.cover_stat_followers);
        followingsStat = (LinearLayout) getRootView().findViewById(R.id.cover_stat_followings);
        followersCountView = (TextView) getRootView().findViewById(R.id.cover_stat_followers_number);
        followersLabelView = (TextView) getRootView().findViewById(R.id.cover_stat_followers_text);
        followingsCountView = (TextView) getRootView().findViewById(R.id.cover_stat_followings_number);
        momentsCountView = (TextView) getRootView().findViewById(R.id.cover_stat_moments_number);
        actionButton = (SpringTextView) getRootView().findViewById(R.id.friend_cover_action_button);
        shopButton = (SpringTextView) getRootView().findViewById(R.id.friend_cover_shop_button);
        shareProfileButton = (SpringTextView) getRootView().findViewById(R.id.share_profile_button);
        profileUrlView = (TextView) getRootView().findViewById(R.id.user_open_url);

        statArea = (LinearLayout) getRootView().findViewById(R.id.cover_stat_area);
        statDivider1 = getRootView().findViewById(R.id.stat_divider_1);
        statDivider2 = getRootView().findViewById(R.id.stat_divider_2);
        statTopDivider = getRootView().findViewById(R.id.stat_hdivider_top);
        statBottomDivider = getRootView().findViewById(R.id.stat_hdivider_bottom);

        friendRequestContainer = getRootView().findViewById(R.id.friend_request_container);
        addButton = (SpringTextView) getRootView().findViewById(R.id.button_add);
        ignoreButton = getRootView().findViewById(R.id.button_ignore);

        // Starts with a listener that does nothing. bindShareUrl later shows the button with a
        // share listener only for a public account with share text, and hides it otherwise.
        shareProfileButton.setOnClickListener(FriendCoverView::onNoOp);

        coverstoryButton = (CoverstoryMiniButton) getRootView().findViewById(R.id.coverstory_mini);
        // The mini button starts fully transparent. showMiniProgress fades it in on the first
        // progress update, and onMiniButtonClick ignores taps until alpha passes 0.5.
        coverstoryButton.setAlpha(0);
        coverstoryButton.setOnClickListener(this::onMiniButtonClick);
        // playbackLayout comes from the superclass, and each progress value it reports is
        // forwarded to showMiniProgress.
        playbackLayout.progressListener = this::showMiniProgress;

        if (getImageView() != null) {
            // DARKEN keeps the darker of each pixel and the filter color, so the cover image is
            // dimmed beneath the header text.
            getImageView().setColorFilter(App.getAppContext().getResources().getColor(R.color.path_black_40), PorterDuff.Mode.DARKEN);
        }

        // Only these three event types are delivered to the onEventMainThread handlers; onRecycle
        // unregisters the same three.
        EventBus.getDefault().register(this, PostedSettingsEvent.class, UpdatedUserEvent.class, UserMappingEvent.class);
    }

    private void onMiniButtonClick(View view){
        // Alpha above 0.5 means the fade-in has passed halfway, so taps on a hidden or barely
        // visible button do nothing.
        if (view.getAlpha()> .5f) {
            // cover comes from the superclass and is null before setCover. Without a cover user
            // there is no id to open the coverstory screen with.
            if (cover == null || cover.getUser() == null) {
                return;
            }
            CoverstoryUri uri = new CoverstoryUri();
            uri.userId = cover.getUser().id;
            uri.from = "moments";
            NavigationBus.postInternalUriEvent(uri);
        }
    }

    private void showMiniProgress(int progress){
        // The 400 ms fade starts only while alpha is still exactly 0; later calls just forward the
        // progress value.
        if (coverstoryButton.getAlpha() == 0){
            coverstoryButton.animate().alpha(1f).setDuration(400).start();
        }
        coverstoryButton.onProgressChanged(progress);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // This must mirror the constructor's registration, or the bus keeps delivering events to a
        // recycled view.
        EventBus.getDefault().unregister(this, PostedSettingsEvent.class, UpdatedUserEvent.class, UserMappingEvent.class);
    }

    public void onEventMainThread(UpdatedUserEvent updatedUserEvent) {
        // An update for the shown user reloads from the event's copy. Any other update, including
        // one with a null user, reloads from the model's copy of the signed-in user, but only when
        // this cover shows the signed-in user.
        if (updatedUserEvent.getUser() != null && user != null && user.id.equals(updatedUserEvent.getUser().id)) {
            loadPhoto(updatedUserEvent.getUser());
        } else if (user != null && user.id.equals(UserModel.getInstance().getMe().id)) {
            loadPhoto(UserModel.getInstance().getMe());
        }
    }

    public void onEventMainThread(PostedSettingsEvent postedSettingsEvent) {
        // Settings changes trigger a reload only when the post succeeded and this cover shows the
        // signed-in user.
        if (postedSettingsEvent.isSuccessful()
                && user != null && user.id.equals(UserModel.getInstance().getMe().id)) {
            loadPhoto(UserModel.getInstance().getMe());
        }
    }

    public void onEventMainThread(UserMappingEvent userMappingEvent) {
        // With a bound user, the event counts only if that user is not public and either its id
        // matches the event's or its id is null. Without a bound user, the event's user is looked
        // up in UserModel. It must exist, must not be public, and must match the cover's user when
        // the cover has one.
        if (user != null) {
            if (user.isPublicAccount() || user.getId() != null && !user.getId().equals(userMappingEvent.userId)) {
                return;
            }
        } else {
            User eventUser = UserModel.getInstance().get(userMappingEvent.userId);
            if (eventUser == null || eventUser.isPublicAccount()
                    || cover != null && cover.getUser() != null && !cover.getUser().id.equals(userMappingEvent.userId)) {
                return;
            }
        }

        // A non-empty hash builds the URL and binds it in the non-public style, with the copy
        // icon. An empty or null hash shows an error toast and hides the URL row.
        if (!TextUtils.isEmpty(userMappingEvent.userHash)) {
            profileUrl = "https://social.example/profile/" + userMappingEvent.userHash;
            bindShareUrl(false, profileUrl, "");
            profileUrlView.setVisibility(VISIBLE);
        } else {
            ToastHelper.showText("Failed to load user hash");
            profileUrlView.setVisibility(GONE);
        }
    }

    /**
     * Styles the URL row in one of two ways. Non-public gives a framed 29 dp row with a 7 dp top
     * margin and a copy icon; tapping it opens the copy or invite menu. Public gives plain 14 dp
     * text with no margin or icon; tapping it opens the URL. The share button shows only for a
     * public account with non-empty share text.
     */
    private void bindShareUrl(boolean publicAccount, String url, String shareText){
        if (publicAccount && StringUtils.isNotEmpty(shareText)){
            shareProfileButton.setVisibility(VISIBLE);
            // The share text is captured when this runs, so each rebind replaces the listener with
            // the latest text.
            shareProfileButton.setOnClickListener(view -> onShareClick(shareText, view));
        } else {
            shareProfileButton.setVisibility(GONE);
        }

        if (!publicAccount) {
            profileUrlView.setText(url);
            profileUrlView.setBackgroundResource(R.drawable.mass_invite_url_background);
            profileUrlView.getLayoutParams().height = CommonsViewUtils.dpToPx(29);
            ((LinearLayout.LayoutParams)profileUrlView.getLayoutParams()).topMargin = CommonsViewUtils.dpToPx(7);
            profileUrlView.setCompoundDrawablePadding(CommonsViewUtils.dpToPx(5));
            profileUrlView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_copyurl, 0);
            profileUrlView.setOnClickListener(view -> onCopyUrlClick(view));
        } else {
            profileUrlView.setText(url);
            profileUrlView.setBackgroundDrawable(null);
            profileUrlView.setCompoundDrawablePadding(CommonsViewUtils.dpToPx(5));
            profileUrlView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            profileUrlView.getLayoutParams().height = CommonsViewUtils.dpToPx(14);
            ((LinearLayout.LayoutParams)profileUrlView.getLayoutParams()).topMargin = CommonsViewUtils.dpToPx(0);
            profileUrlView.setOnClickListener(view -> onProfileUrlClick(url, view));
        }
    }

    private void onShareClick(String msg, View view){
        ShareTextPopover.launch(context, msg);
    }

    private void onCopyUrlClick(View view){
        showProfileUrlMenu();
    }

    private void onProfileUrlClick(String url, View view){
        // The context is cast to Activity, and the helper's own session object is passed back to
        // it.
        UrlPreviewHelper.getInstance().openUrl(((Activity)context),url, UrlPreviewHelper.getInstance().session);
    }

    // Offers copying the profile URL or sharing it as an invite.
    private void showProfileUrlMenu(){
        // The field is read once into a final local, so both menu lambdas capture the same
        // context. A null context shows no menu.
        final Context tmpContext;
        if ((tmpContext = context) == null)
            return;

        // A new action sheet is built on each tap, with Cancel and two items.
        DialogBuilder actionSheet = new DialogBuilder((Activity)tmpContext)
                .setNegativeButton(tmpContext.getString(R.string.dialog_cancel))
                .addLabelItem(tmpContext.getString(R.string.profile_url_copy), () -> copyProfileUrl(tmpContext))
                .addLabelItem(tmpContext.getString(R.string.profile_url_invite), () -> shareInvite(tmpContext));
        actionSheet.show();
    }

    private void copyProfileUrl(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL serves as both the clip label and the clip text. profileUrl is set only by a
        // UserMappingEvent, and this menu is reachable only from the non-public URL row that the
        // same handler binds.
        ClipData clip = ClipData.newPlainText(profileUrl, profileUrl);
        clipboardManager.setPrimaryClip(clip);
        ToastHelper.showResource(R.string.copied_to_clipboard);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileURLTapped, "profile_URL_tap", "copy");
    }

    private void shareInvite(Context context) {
        // The string resource takes the profile URL as its format argument.
        String content = context.getString(R.string.mass_invite_wording, profileUrl);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, content);
        share.setType("text/plain");
        // The intent is implicit, so the system resolves which app receives the plain text.
        context.startActivity(share);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileURLTapped, "profile_URL_tap", "use_for_invite");
    }

    @Override
    public void setCover(final Cover cover) {
        super.setCover(cover);
        // super.setCover has already run this class's loadPhoto for the cover's user, so the
        // fields and buttons are bound once before this method binds the counts and buttons again.
        if (cover == null || UserSession.getInstance() == null || UserSession.getInstance().getUserId() == null) {
            return;
        }

        momentsCountView.setText(NumberFormat.getIntegerInstance().format(cover.getTotalMoments()));
        // The session user id is compared with cover.id, which treats the cover id as its owner's
        // user id. On one's own cover the user field keeps whatever loadPhoto set.
        if (cover.getUser() != null && !UserSession.getInstance().getUserId().equals(cover.id)) {
            user = cover.getUser();
        }
        // The result decides between Settings and Shop on one side and Follow or Message on the
        // other.
        updateActionButtons(UserSession.getInstance().getUserId().equals(cover.id));
    }

    @Override
    protected void loadPhoto(User user) {
        super.loadPhoto(user);

        if (user != null) {
            this.user = user;
            userNameView.setText(user.fullName().trim());
            openIdView.setVisibility(VISIBLE);

            // The open id is shown when present; otherwise the line shows the membership age from
            // getMemberSince.
            if (StringUtils.isNotEmpty(user.openId)) {
                openIdView.setText(user.openId);
            } else {
                openIdView.setText(getMemberSince(user));
            }

            // A public account gets a 260 dp stat area with followers and followings, plus its
            // description and URL. A non-public user who follows someone gets a 200 dp area with
            // followings only. Anyone else gets no stat area; instead a description line shows
            // membership age, a delimiter and the moment count, and the open id line is hidden.
            if (user.isPublicAccount()) {
                statArea.setVisibility(VISIBLE);
                statArea.getLayoutParams().width = CommonsViewUtils.dpToPx(260);
                statTopDivider.getLayoutParams().width = CommonsViewUtils.dpToPx(260);
                statBottomDivider.getLayoutParams().width = CommonsViewUtils.dpToPx(260);
                statTopDivider.setVisibility(VISIBLE);
                statBottomDivider.setVisibility(VISIBLE);

                followingsCountView.setText(""+ user.getFollowingCount());
                followersCountView.setText(""+ user.getFollowerCount());
                // The label's plural form follows the follower count: 1 picks the singular form
                // and 5 picks the plural.
                followersLabelView.setText(context.getResources().getQuantityString(R.plurals.text_followers, user.getFollowerCount()));
                followersStat.setVisibility(VISIBLE);

                // open_account is dereferenced directly, so every public user passed in is
                // expected to carry it.
                if (StringUtils.isNotEmpty(user.open_account.description)) {
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(user.open_account.description);
                } else {
                    descriptionView.setVisibility(GONE);
                }

                // The row shows when either the account URL or the open id is non-empty. It
                // displays open_account.url and passes openUrl as the share text, so with only an
                // open id the displayed URL can be empty.
                if (StringUtils.isNotEmpty(user.open_account.url) || StringUtils.isNotEmpty(user.openId)) {
                    bindShareUrl(true, user.open_account.url, user.openUrl);
                    profileUrlView.setVisibility(VISIBLE);
                } else {
                    profileUrlView.setVisibility(GONE);
                }
            } else {
                if (user.getFollowingCount() > 0) {
                    statArea.setVisibility(VISIBLE);
                    statArea.getLayoutParams().width = CommonsViewUtils.dpToPx(200);
                    statTopDivider.getLayoutParams().width = CommonsViewUtils.dpToPx(200);
                    statBottomDivider.getLayoutParams().width = CommonsViewUtils.dpToPx(200);
                    statTopDivider.setVisibility(VISIBLE);
                    statBottomDivider.setVisibility(VISIBLE);

                    descriptionView.setVisibility(GONE);
                    followingsCountView.setText(""+ user.getFollowingCount());
                    followersStat.setVisibility(GONE);
                } else {
                    statArea.setVisibility(GONE);
                    statTopDivider.setVisibility(GONE);
                    statBottomDivider.setVisibility(GONE);

                    // cover can still be null when loadPhoto runs from an event before any
                    // setCover. The count then falls back to 0, formatted as 0.
                    int numMoments = cover != null ? cover.getTotalMoments() : 0;
                    String textMoments = getAppContext().getResources().getQuantityString(R.plurals.user_stats_moments, numMoments,
                            NumberFormat.getIntegerInstance().format(numMoments));

                    descriptionView.setVisibility(VISIBLE);
                    openIdView.setVisibility(GONE);
                    // Example: a user with 1234 moments gets the age text, then the delimiter
                    // string, then the plural moments text with 1234 formatted by the locale's
                    // integer format.
                    descriptionView.setText(getMemberSince(user) + getAppContext().getString(R.string.user_stats_delimiter) + textMoments);
                }
            }

            // Accept and Ignore both call FriendController and hide the container immediately,
            // without waiting for the request to finish.
            if (user.isIncomingRequest()) {
                friendRequestContainer.setVisibility(VISIBLE);
                addButton.setOnClickListener(view -> onAcceptRequest(user, view));
                ignoreButton.setOnClickListener(view -> onIgnoreRequest(user, view));
            } else {
                friendRequestContainer.setVisibility(GONE);
            }

            followersStat.setOnClickListener((view) -> onFollowersClick(user, view));
            followingsStat.setOnClickListener((view) -> onFollowingsClick(user, view));
            ViewBinder.setVerifiedBadge(userNameView, user, false, R.drawable.ico_premium_white, userNameView.getResources().getDimensionPixelSize(R.dimen.cover_view_premium_badge_padding_from_text));

            // Evaluated here because this call may have just replaced the user. setCover evaluates
            // it again using cover.id.
            updateActionButtons(ObjectUtil.equal(UserSession.getInstance().getUserId(), user.getId()));

            // A mapping job is queued on each bind of one's own non-public profile for as long as
            // profileUrl is empty. Once an event with a hash sets the URL, no more jobs are
            // queued. An event with an empty hash leaves it empty, so the next bind asks again.
            if (StringUtils.isEmpty(profileUrl) && !user.isPublicAccount() && UserSession.getInstance().getUserId() != null && UserSession.getInstance().getUserId().equals(user.id)) {
                NormalJobManager.getInstance().addJob(new UserMappingJob(UserSession.getInstance().getUserId(), null));
            }
        }
    }

    private void onAcceptRequest(User user, View view){
        FriendController.getInstance().acceptFriendRequest(user.getId());
        friendRequestContainer.setVisibility(GONE);
    }

    private void onIgnoreRequest(User user, View view) {
        FriendController.getInstance().rejectFriendRequest(user.getId());
        friendRequestContainer.setVisibility(GONE);
    }

    private static void onFollowersClick(User user, View view) {
        NavigationBus.postInternalUriEvent(new FollowersUri(user));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FollowersTap);
    }

    private static void onFollowingsClick(User user, View view) {
        NavigationBus.postInternalUriEvent(new FollowingsUri(user));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FollowingTap);
    }

    /**
     * Resets the text color and hides Shop, then picks one mode. The order matters: a public
     * account that is also a friend skips the follow branch and gets Message.
     */
    private void updateActionButtons(boolean myCover) {
        actionButton.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.path_white_97));
        shopButton.setVisibility(GONE);
        if (myCover) {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(R.string.settings_title);
            actionButton.setOnClickListener(view -> onSettingsClick(view));
            actionButton.setBackgroundResource(R.drawable.round_stroked_button_dark);

            shopButton.setVisibility(VISIBLE);
            shopButton.setText("Shop");
            shopButton.setOnClickListener(view -> onShopClick(view));
        } else if (user != null && user.isPublicAccount() && !user.isFriend()) {
            actionButton.setVisibility(VISIBLE);
            setFollowButton(actionButton, user.isFollowing());
        } else if (user!=null && user.isFriend()) {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(R.string.friend_cover_btn_txt_message);
            actionButton.setBackgroundResource(R.drawable.round_stroked_button_dark);
            actionButton.setOnClickListener(view -> onMessageClick(view));

            // Hides the URL row for friends, even if loadPhoto showed it just before this call.
            profileUrlView.setVisibility(GONE);
        } else {
            actionButton.setVisibility(GONE);
        }
    }

    private static void onSettingsClick(View view) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SETTINGS));
    }

    private void onShopClick(View view){
        StoreController.getInstance().openStore((Activity) context, StoreActivity.Source.menu);
    }

    private void onMessageClick(View view) {
        // Opens a conversation using the Jabber ids of the shown user.
        new ConversationOpenTask((Activity)context, user.getJabberIds()).execute();
    }

    /**
     * Following shows the dark stroked button and not following shows the yellow one.
     */
    public void setFollowButton(TextView followButton, boolean isFollowing) {
        followButton.setText(isFollowing ? R.string.text_following : R.string.text_follow);
        followButton.setBackgroundResource(isFollowing ? R.drawable.round_stroked_button_dark : R.drawable.round_stroked_button_yellow);
        // The lambda captures the state at bind time. toggleFollow rebinds it with the flipped
        // state, so a second tap sends the opposite request.
        followButton.setOnClickListener((view) ->  toggleFollow(isFollowing, followButton, view));
    }

    /**
     * Queues a job requesting the opposite of isFollowing, then flips the label and background
     * immediately without waiting for the job. Example: tapping Follow (false) queues a follow
     * request (true) and shows Following.
     */
    private void toggleFollow(final boolean isFollowing, TextView followButton, View view) {
        NormalJobManager.getInstance().addJob(new FollowRequestJob(user, !isFollowing, requestSource));
        followButton.setText(!isFollowing ? R.string.text_following : R.string.text_follow);
        followButton.setBackgroundResource(!isFollowing ? R.drawable.round_stroked_button_dark : R.drawable.round_stroked_button_yellow);
        followButton.setOnClickListener((v) -> toggleFollow(!isFollowing, followButton, v));
    }

    @Override
    protected void setUserClickListener(View photo, User user) {
        if (UserSession.getInstance().getUserId() != null && UserSession.getInstance().getUserId().equals(user.id)) {
            ProfileClickUtil.bindLongClick(photo, user);
        } else {
            ProfileClickUtil.bindLongPress(photo, user);
        }
    }

    @Override
    protected void applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Both width and height take the screen width, so the cover is square.
        layoutParams.width = BaseViewUtils.getScreenWidth(getAppContext());
        layoutParams.height = BaseViewUtils.getScreenWidth(getAppContext());
    }

    public String getMemberSince(User user) {
        // The age runs from the user's createdAt timestamp to the current time, formatted by
        // TimeUtil.
        return TimeUtil.formatGeneralAge(getAppContext(), TimeUtil.parseTimestamp(user.createdAt), new Date());
    }

    @Override
    public void setClickListener(final View.OnClickListener onClickListener) {
        // The photo view gets the same listener, so a tap on the profile photo acts like a tap on
        // the cover.
        super.setClickListener(onClickListener);
        View photoView = getPhotoView();
        if (photoView != null) {
            photoView.setOnClickListener(onClickListener);
        }
    }

    public void fetchBitmap(String source) {
        // Only stores the source label that toggleFollow passes to FollowRequestJob.
        requestSource = source;
    }

    private static void onNoOp(View view){}
}
