/*
 * Shows one moment's permalink page: the moment in a header, its caption and comments in a
 * recycler list, and a comment composer with a sticker keyboard. onViewCreated binds views, reads
 * the moment id or short hash from the moments URI provider and fetches the moment. Fetch and
 * update events from the bus are filtered by renderIfMatching and passed through renderMoment to
 * render. render rebuilds the header while needsRender is true and refreshes comment, seen-it and
 * composer state on every call. Sending strips a character from each mention span, posts a local
 * comment through MomentController and clears the box after a short delay, and bus registration in
 * onStart is paired with unregistration in onStop.
 */
package com.path.activities;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.activities.StickerKeyboardFragment;
import com.path.base.controllers.StickerController;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.BadgedActionItem;
import com.path.base.views.FitsSystemRecyclerView;
import com.path.base.views.InOutRelativeLayout;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.base.views.PlacePhotoImageView;
import com.path.base.views.UrlPreviewLayer;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.widget.MentionHelper;
import com.path.base.views.widget.MentionImageSpan;
import com.path.base.views.widget.MentionableEditText;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.common.util.text.UrlMatcher;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.view.ViewRecycler;
import com.path.controllers.ActivityController;
import com.path.controllers.FriendController;
import com.path.controllers.MomentController;
import com.path.dialogs.MomentErrors;
import com.path.events.moment.MomentDeletedEvent;
import com.path.events.moment.MomentFetchedEvent;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.CityUri;
import com.path.internaluri.providers.moments.MomentsInternalUriProvider;
import com.path.internaluri.providers.moments.TimehopViewMemoryUri;
import com.path.internaluri.providers.shop.ShopUri;
import com.path.activities.feed.MomentFeedAdapter;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.User;
import com.path.stickers.GenericSticker;
import com.path.util.RichNotificationUtil;
import com.path.util.WorkoutMapFactory;
import com.path.video.youtubeview.YouTubePlayerView;
import com.path.video.youtubeview.player.PlayerEventListener;
import com.path.view.touch.ViewUtilsKt;
import com.path.views.EmotionButton;
import com.path.views.RoundFrameLayout;
import com.path.views.ShoppingInfoAreaView;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.helpers.MomentEmotionRowHelper;
import com.path.views.helpers.MomentViewBinder;
import com.path.views.menu.MomentClickHandler;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.fast.layout.MomentSleepPartialLayout;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONObject;

public class PermalinkFragment extends StickerKeyboardFragment {

    /**
     * True when the page was opened through a TimehopViewMemoryUri. It hides the composer, shows a
     * share button and skips the permalink menu.
     */
    boolean timehopViewMemory;
    /**
     * Gates the one-time parts of render: focus, margins, moment body, author photo, place photo
     * and the emotion popover. It starts true, a successful render clears it, and an author update
     * sets it again.
     */
    boolean needsRender = true;
    /**
     * Static, so every instance shares it. onPause clears it, so only a value set while this
     * fragment is paused makes onResume finish a timehop memory page.
     */
    public static boolean finishOnResume;
    final int commentLimit = 20;

    FrameLayout stickerKeyboard;
    View stickerKeyboardWedge;
    InOutRelativeLayout rootLayout;
    FitsSystemRecyclerView recyclerView;
    MomentViewBinder momentViewHelper;
    View momentView;
    View momentWrapper;
    ViewGroup seenItRow;
    EmotionButton seenItEmotionButton;

    RelativeLayout mentionFriendListLayer;
    UrlPreviewLayer urlPreviewLayer;
    TextView shareMemoryButton;
    /**
     * Reset in onDestroyView and rebound on each render and on configuration changes.
     */
    MomentEmotionRowHelper seenItRowHelper = new MomentEmotionRowHelper();
    WorkoutMapFactory mapPopup;

    LinearLayout captionCommentView;
    /**
     * Set in render for thought and sticker moments only. When non-null, the moment itself fills
     * the caption slot and getAvailableHeight stops treating the author's first comment as a
     * caption.
     */
    PermalinkFragment.ThoughtAsComment thoughtComment;
    ViewStub shoppingInfoStub;
    private View shoppingDivider;
    private ShoppingInfoAreaView shoppingInfoArea;

    View loadMoreComments;
    TextView loadMoreCommentsText;
    View loadMoreCommentsProgress;

    ViewGroup placePhotoParent;
    PlacePhotoImageView placePhoto;
    PlacePhotoImageView placePhotoGrayscale;
    View placePhotoDivider;

    ViewGroup commentDialog;
    MentionableEditText commentInput;
    TextView sendButton;
    View loadingRefreshView;
    ImageView addStickerButton;

    /**
     * The last non-null moment handed to renderMoment; null until the first fetch returns one, and
     * most handlers check it before use.
     */
    Moment moment;
    /**
     * momentId and momentShortHash come from the URI provider; without at least one of them the
     * page shows an error instead of fetching.
     */
    String momentId;
    String momentShortHash;
    PermalinkFragment.FocusStrategy focusStrategy;
    /**
     * Set once in onViewCreated, so the title's age and the comment timestamps are measured
     * against when the page opened, not the current time.
     */
    Date openedAt;

    /**
     * Computed once in render from the moment's creation age and returned by getTitle3.
     */
    String headerTitle;
    String[] ageAgoStrings;
    String[] ageAgoWithLocationStrings;
    LayoutInflater inflater;
    protected PopupMenu popupMenu;
    /**
     * Recreated on each full render; onBackPressed, onKeyboardStateChanged and onDestroyView
     * dismiss or release the current instance.
     */
    RepathPopover emotionPopup;
    NudgePicker seenItDialog;
    LoadingRefreshViewUtil loadingRefreshUtil;
    CacheableProfilePhotoWithReaction authorPhoto;
    View caretWrapper;
    CommentsAdapter commentsAdapter;
    MomentClickHandler captionHelper;
    private YouTubePlayerView youtubePlayerView;
    /**
     * One listener object for the embedded player, so every initialize call passes the same one.
     */
    private final PlayerEventListener youtubeListener = new PermalinkVideoListener(this);

    /**
     * Opens the city page for a Location stored as the view's tag; any other tag, or none, is
     * ignored.
     */
    private static void openCityUri(View v) {
        Object tag = ViewTags.getTag(v);
        if (tag instanceof Location) {
            Location location = (Location) tag;
            NavigationBus.postInternalUriEvent(new CityUri(location));
        }
    }

    private static void clearBackground(ImageView drawable) {
        drawable.setBackgroundResource(0);
    }

    /**
     * Unlike openCityUri this casts the tag without a type check, so it may only be attached to
     * views whose tag is a StickerProvider.
     */
    private static void openShopUri(View v) {
        StickerProvider sticker = (StickerProvider) ViewTags.getTag(v);
        NavigationBus.postInternalUriEvent(new ShopUri(ShopUri.ShopType.PRODUCT, sticker.getPackId()));
    }

    /**
     * Posts the sticker as a new local comment on the loaded moment, records the use in the
     * sticker preferences and closes the keyboard; moment must already be set.
     */
    @Override
    public void onStickerSelected(Sticker sticker) {
        Comment comment = Comment.createNewLocalComment(moment.id);
        comment.sticker = sticker.toStickerProvider(GenericSticker.class);
        MomentController.getInstance().postComment(comment);
        StickerController.resetPreferences().recordStickerUse(sticker, StickerController.StickerOrigin.comment);
        hideKeyboard();
    }

    /**
     * Bound to location views; the shop listener opens the sticker pack product page from the
     * view's tag.
     */
    final View.OnClickListener cityClickListener = (View view) -> openCityUri(view);
    final View.OnClickListener shopClickListener = (View view) -> openShopUri(view);

    final View.OnClickListener pageClickListener = new PermalinkClickListener(this);
    /**
     * Runs once an image has drawn into the view; clearing the background resource removes the
     * placeholder behind it.
     */
    HttpImageListenerPool.OnDrawListener drawListener = view -> clearBackground(view);

    /**
     * Each start registers for moment and user events and runs MomentLoadTask. onStop unregisters,
     * so events sent while stopped do not reach this fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.CommentsDetailVisited);
        eventBus.register(this, MomentFetchedEvent.class, MomentUpdatedEvent.class, MomentDeletedEvent.class, UpdatedUserEvent.class);
        new MomentLoadTask(this).execute();
    }

    /**
     * Posted to the recycler when the keyboard opens, when a moment is fetched, when a comment is
     * posted, and on a FOCUS_EDIT_TEXT render.
     */
    final Runnable scrollRunnable = new PermalinkScrollRunnable(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All fields are assigned before super.onViewCreated, so from that call on the overridden
        // getters below return views rather than null.
        rootLayout = (InOutRelativeLayout)view.findViewById(R.id.permalink_layout_root);
        focusOffView = view.findViewById(R.id.focus_off);
        recyclerView = (FitsSystemRecyclerView)view.findViewById(R.id.permalink_recycler);
        urlPreviewLayer = (UrlPreviewLayer)view.findViewById(R.id.url_preview_area);
        mentionFriendListLayer = (RelativeLayout)view.findViewById(R.id.mention_friendlist_layer);
        commentDialog = (ViewGroup)view.findViewById(R.id.comment_dialog);
        commentInput = (MentionableEditText)view.findViewById(R.id.comment_dialog_text_input);
        sendButton = (TextView)view.findViewById(R.id.comment_dialog_send_button);
        addStickerButton = (ImageView)view.findViewById(R.id.add_sticker_button);
        shareMemoryButton = (TextView)view.findViewById(R.id.share_memory);
        loadingRefreshView = view.findViewById(R.id.permalink_loading_refresh_view);
        stickerKeyboard = (FrameLayout)view.findViewById(R.id.sticker_keyboard);

        // The moment, caption, place photo and load-more views live in the recycler's first
        // header, and the sticker keyboard wedge lives in its first footer.
        View headerView = recyclerView.getHeaderView(0);
        momentWrapper = headerView.findViewById(R.id.permalink_moment_wrapper);
        momentView = headerView.findViewById(R.id.moment);
        authorPhoto = (CacheableProfilePhotoWithReaction)headerView.findViewById(R.id.author_photo);
        caretWrapper = headerView.findViewById(R.id.permalink_caret_wrapper);
        captionCommentView = (LinearLayout)headerView.findViewById(R.id.caption_comment_view);
        seenItRow = (ViewGroup)headerView.findViewById(R.id.permalink_seen_it_row);
        seenItEmotionButton = (EmotionButton)headerView.findViewById(R.id.permalink_seenit_emotion_button);
        placePhotoParent = (ViewGroup)headerView.findViewById(R.id.place_photo_parent);
        placePhotoGrayscale = (PlacePhotoImageView)headerView.findViewById(R.id.place_photo_grayscale);
        placePhoto = (PlacePhotoImageView)headerView.findViewById(R.id.place_photo);
        placePhotoDivider = headerView.findViewById(R.id.place_photo_divider);
        loadMoreComments = headerView.findViewById(R.id.load_more_comments);
        loadMoreCommentsText = (TextView)headerView.findViewById(R.id.load_more_comments_text);
        loadMoreCommentsProgress = headerView.findViewById(R.id.load_more_comments_progress);
        shoppingInfoStub = (ViewStub)headerView.findViewById(R.id.shopping_info_stub);
        shoppingDivider = headerView.findViewById(R.id.shopping_divider);

        stickerKeyboardWedge = recyclerView.getFooterView(0).findViewById(R.id.sticker_keyboard_wedge);

        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);
        commentsAdapter = new CommentsAdapter(this);
        recyclerView.setAdapter(commentsAdapter);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // White paint handed to the divider decoration drawn between comment rows.
        recyclerView.addItemDecoration(new CommentDividerDecoration(this, paint));

        ageAgoStrings = getResources().getStringArray(R.array.age_ago);
        ageAgoWithLocationStrings = getResources().getStringArray(R.array.age_ago_with_location);
        // Set again so a recreated view gets a full first render even when moment is still held
        // from before.
        needsRender = true;
        mapPopup = new WorkoutMapFactory(getActivity(), view);
        momentViewHelper = new MomentViewBinder(getBaseActivity(), mapPopup, getUriProvider(InternalUriProvider.class));
        inflater = LayoutInflater.from(getBaseActivity());

        sendButton.setOnClickListener(v -> onSendClicked(v));

        openedAt = new Date();
        captionHelper = new MomentClickHandler(getBaseActivity(), false);
        loadingRefreshUtil = new LoadingRefreshViewUtil(loadingRefreshView, v -> onRetryClicked(v));
        // The page stays in the loading state until renderMoment or handleError switches it to
        // LOADED, ERROR or EMPTY.
        loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);

        MomentsInternalUriProvider uriProvider = getUriProvider(MomentsInternalUriProvider.class);
        if (uriProvider != null) {
            momentId = uriProvider.getMomentId();
            momentShortHash = uriProvider.getMomentShortHash();
            // Timehop mode is read from the inherited uriProvider field, not from the provider
            // looked up just above.
            timehopViewMemory = this.uriProvider instanceof TimehopViewMemoryUri;
            if (timehopViewMemory) {
                boolean fromHeader = ((TimehopViewMemoryUri)this.uriProvider).fromTimehopList;
                JSONObject properties = new JSONObject();
                // Reports whether the memory was opened from the Timehop list ("more") or on its
                // own ("single").
                JsonUtils.putSafely(properties, "type", fromHeader ? "more" : "single");
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.TimehopViewMemory, properties);
                shareMemoryButton.setOnClickListener(v -> onShareClicked(v));
                shareMemoryButton.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the composer's space in the layout;
                // needsComposerOpen checks this visibility.
                commentDialog.setVisibility(View.INVISIBLE);
                recyclerView.setBackgroundColor(0xFFFFFFFF);
                recyclerView.setExtraBottomPadding(CommonsViewUtils.dpToPx(20.0F));
                seenItEmotionButton.setVisibility(View.GONE);
            }
            // A keyboard request wins. Without one, a comment id in the URI gives
            // SCROLL_TO_BOTTOM, which render's switch does not act on, so only the posted scroll
            // runnable moves the list.
            focusStrategy = uriProvider.shouldShowKeyboard() ? PermalinkFragment.FocusStrategy.FOCUS_EDIT_TEXT
                    : PermalinkFragment.FocusStrategy.DO_NOT_FOCUS_EDIT_TEXT;
            if (focusStrategy == PermalinkFragment.FocusStrategy.DO_NOT_FOCUS_EDIT_TEXT &&
                    StringUtils.isNotBlank(uriProvider.getCommentId())) {
                focusStrategy = PermalinkFragment.FocusStrategy.SCROLL_TO_BOTTOM;
            }
        }

        getActionBar2().getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        getBaseActivity().getUtilHelper().setColor(getResources().getColor(R.color.comment_box_background));

        // With neither identifier the page goes straight to the error path and never fetches.
        if (momentId == null && momentShortHash == null) {
            handleError(null);
        } else {
            fetchMoment();
        }
    }

    /**
     * The send button posts the composer text through hideKeyboardQuietly.
     */
    private void onSendClicked(View v) {
        hideKeyboardQuietly();
    }

    /**
     * Retry finishes the activity when there is nothing to fetch; otherwise it shows loading again
     * and refetches.
     */
    private void onRetryClicked(View v) {
        if (momentId == null && momentShortHash == null) {
            getActivity().finish();
        } else {
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);
            fetchMoment();
        }
    }

    /**
     * Sharing a memory needs the moment's server photo; until it has loaded, a loading toast is
     * shown instead.
     */
    private void onShareClicked(View v) {
        if (moment == null || moment.serverPhotoData == null || moment.serverPhotoData.photo == null) {
            ToastHelper.showResource(R.string.generic_loading);
        } else {
            ShareMomentActivity.startTimehop(getActivity(), moment);
        }
    }

    /**
     * Timehop memories get no permalink menu. Other moments replace the menu, bind the overflow
     * action view and may show the mute tooltip anchored on it.
     */
    @Override
    public void setupMenu(Menu menu, MenuInflater inflater) {
        if (!timehopViewMemory) {
            menu.clear();
            inflater.inflate(R.menu.menu_permalink, menu);
            MenuItem overflowMenuItem = menu.findItem(R.id.menu_etc);
            if (overflowMenuItem != null) {
                overflowActionItem = (BadgedActionItem)overflowMenuItem.getActionView();
                overflowActionItem.setIcon(R.drawable.actionbar_dark_overflow);
                overflowActionItem.setOnClickListener(v -> onOverflowClicked(v));
                FriendController.getInstance().showMuteTooltip(rootLayout, overflowActionItem);
            }
        }
        super.setupMenu(menu, inflater);
    }

    BadgedActionItem overflowActionItem;
    /**
     * Taps do nothing while popupMenu is still null.
     */
    private void onOverflowClicked(View v) {
        if (popupMenu != null) {
            popupMenu.show();
        }
    }

    /**
     * A comment can be edited only if it is a real comment rather than the thought caption, and
     * only by the comment's author or the moment's owner. A headline comment also needs author
     * text. Example: the owner viewing a friend's plain comment gets true, but the owner viewing a
     * headline with no author text gets false.
     */
    boolean canEditComment(Comment comment) {
        return !(comment instanceof PermalinkFragment.ThoughtAsComment) &&
                (UserSession.getInstance().getUserId().equals(comment.getUser().getId()) ||
                        UserSession.getInstance().getUserId().equals(moment.userId)) &&
                (!(comment instanceof Moment.HeadlineComment) ||
                ((Moment.HeadlineComment)comment).containsAuthorText());
    }

    /**
     * Compares the signed-in user id with the comment's author id, so a comment by anyone else
     * returns true.
     */
    boolean isOtherUsersComment(Comment comment) {
        return !UserSession.getInstance().getUserId().equals(comment.getUser().getId());
    }

    /**
     * Prefers the full fetch by id and uses the short hash only when no id is known. Both turn on
     * the activity's progress spinner, which renderMoment and onPause turn off.
     */
    void fetchMoment() {
        if (momentId != null) {
            MomentController.getInstance().fetchMomentsFull(momentId, true, true, 10);
            getActivity().setProgressBarIndeterminateVisibility(true);
        } else if (momentShortHash != null) {
            MomentController.getInstance().fetchMoments(momentShortHash, true, 10);
            getActivity().setProgressBarIndeterminateVisibility(true);
        } else {
            ErrorReporting.report("permalink fragment does not have neither moment nor moment short hash");
            handleError(null);
        }
    }

    /**
     * These overrides give the sticker keyboard base class its views: the frame the keyboard goes
     * into, the toggle button, the composer as anchor and the text input.
     */
    @Override
    public ViewGroup getPlaceholderView() {
        return stickerKeyboard;
    }

    @Override
    public void setKeyboardDisplayed(boolean b) {}
    @Override
    public void onStickerPanelOpened() {}

    /**
     * Sizes the footer wedge to height i so the list can scroll clear of the keyboard. An
     * unchanged height returns early and skips the relayout.
     */
    @Override
    protected void setPlaceholderMargins(int i, int i1) {
        View v = stickerKeyboardWedge;
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams == null) {
                // A wedge without layout params gets full-width params of height i.
                v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i));
            } else {
                if (layoutParams.height != i) {
                    layoutParams.height = i;
                } else {
                    return;
                }
            }
            v.setVisibility(View.VISIBLE);
            v.requestLayout();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.permalink_fragment;
    }

    @Override
    public ImageView getToggleButton() {
        return addStickerButton;
    }

    @Override
    public View getInputAnchorView() {
        return commentDialog;
    }

    /**
     * The comment box is not shown (a memory hides it), so a tap on the page has to open it first.
     */
    boolean needsComposerOpen() {
        return commentDialog.getVisibility() != View.VISIBLE;
    }

    /**
     * Used when needsComposerOpen is true; it shows the composer and moves focus into the text
     * field.
     */
    void openComposer() {
        commentDialog.setVisibility(View.VISIBLE);
        commentInput.requestFocus();
    }

    @Override
    public EditText getInputText() {
        return commentInput;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() { }
    @Override
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Scrolls the list when the keyboard opens. It re-renders when a new measure is requested and
     * a moment is loaded, and closes an open emotion popover.
     */
    @Override
    public void onKeyboardStateChanged(boolean showKeyboard, boolean shouldMeasure, int heightDiff) {
        if (showKeyboard) {
            recyclerView.post(scrollRunnable);
        }
        if (shouldMeasure && moment != null) {
            render(focusStrategy, false);
        }
        if (emotionPopup != null && emotionPopup.isShowing()) {
            emotionPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A timehop memory page flagged while paused closes instead of resuming; otherwise the
        // flag is cleared and the embedded player, if any, resumes.
        if (finishOnResume && timehopViewMemory) {
            getActivity().finish();
            return;
        }
        finishOnResume = false;
        if (youtubePlayerView != null) {
            youtubePlayerView.resume();
        }
    }

    @Override
    public void onPause() {
        // Pausing clears the static flag, pauses video and hides the spinner. It also reports
        // timing for the comment detail screen from lastResumeTime.
        super.onPause();
        finishOnResume = false;
        if (youtubePlayerView != null) {
            youtubePlayerView.pause();
        }
        getActivity().setProgressBarIndeterminateVisibility(false);
        App.coordinator.trackTiming("comment_detail", lastResumeTime);
    }

    @Override
    public void onStop() {
        // The binder is released before super.onStop, and the view tree goes to ViewRecycler only
        // after the bus registration has been dropped.
        momentViewHelper.onRelease();
        super.onStop();
        if (youtubePlayerView != null) {
            youtubePlayerView.pause();
        }
        eventBus.unregister(this);
        ViewRecycler.recycleView(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        seenItRowHelper.reset();
        if (emotionPopup != null) {
            emotionPopup.release();
        }
        // With more than three rendered comments, the list is cut to the last three, keeping a
        // caption comment at the front. Example: c0..c6 with c0 a headline: c0 is removed, c4..c6
        // remain, and c0 is put back, giving c0, c4, c5, c6.
        if (moment != null && moment.getRenderedComments() != null && moment.getRenderedComments().size() > 3) {
            Comment first = null;
            boolean availableHeight = getAvailableHeight();
            if (availableHeight) {
                first = moment.getRenderedComments().remove(0);
            }
            moment.renderedComments = moment.getRenderedComments().subList(moment.getRenderedComments().size() - 3, moment.getRenderedComments().size());
            if (first != null) {
                moment.renderedComments.add(0, first);
            }
        }
        if (youtubePlayerView != null) {
            youtubePlayerView.pause();
        }
    }

    /**
     * Only updates about the moment's author matter. The new user replaces moment.user, and
     * needsRender forces the header to be rebuilt.
     */
    public void onEventMainThread(UpdatedUserEvent event) {
        if (moment != null && moment.userId.equals(event.getUser().id)) {
            moment.user = event.getUser();
            needsRender = true;
            render(focusStrategy, false);
        }
    }

    /**
     * Updates pass no short hash, so only the id and custom id rules can match; after a posted
     * comment the scroll runnable is posted.
     */
    public void onEventMainThread(MomentUpdatedEvent event) {
        Logger.debug("moment update event %s ", event.getMomentId());
        renderIfMatching(event.getMoment(), event.getMomentId(), null, false, null);
        if (event.getReason() == MomentUpdatedEvent.Reason.POST_COMMENT) {
            recyclerView.post(scrollRunnable);
        }
    }

    /**
     * Fetch results, failures included, go through the same matching; the scroll is posted whether
     * or not the event was for this moment.
     */
    public void onEventMainThread(MomentFetchedEvent event) {
        Logger.debug("moment fetched event %s ", event.getMomentId());
        renderIfMatching(event.getMoment(), event.getMomentId(), event.getMomentShortHash(), event.isFatalError(), event.getError());
        recyclerView.post(scrollRunnable);
    }

    /**
     * Accepts an event when its id equals momentId, when its short hash equals momentShortHash, or
     * when the incoming moment's customId equals momentId. Example: with momentId "a1", a moment
     * whose id differs but whose customId is "a1" still renders.
     */
    void renderIfMatching(Moment incomingMoment, String incomingMomentId, String incomingCustomId, boolean fatalError, Throwable error) {
        Logger.debug("comparing incoming: %s %s - mine: %s %s", incomingMomentId, incomingCustomId, momentId, momentShortHash);
        if (momentId != null && momentId.equals(incomingMomentId)
                || (momentShortHash != null && momentShortHash.equals(incomingCustomId))
                || (momentId != null && incomingMoment != null && momentId.equals(incomingMoment.customId))) {
            renderMoment(incomingMoment, fatalError, error, false);
        }
    }

    /**
     * A non-null moment replaces the stored one and is rendered. A null moment with a fatal error
     * goes to handleError. Any other null shows the error view only before the first successful
     * render, so a rendered page stays as it is. Unless isInProgress, the spinner is hidden and
     * the moment's activities are marked read.
     */
    void renderMoment(Moment moment, boolean isFatalError, Throwable error, boolean isInProgress) {
        if (moment != null) {
            this.moment = moment;
            // Sleep and wake ambient moments use a different layout, so the default moment view is
            // swapped for the sleep partial at index 0 of the wrapper. The instanceof check stops
            // repeat renders from swapping again.
            if (moment.type == Moment.MomentType.ambient && moment.ambient != null && (moment.ambient.subtype == Moment.SubType.asleep || moment.ambient.subtype == Moment.SubType.awake)) {
                if (!(momentView instanceof MomentSleepPartialLayout)) {
                    ((ViewGroup)momentWrapper).removeView(momentView);
                    View partial = getInflater().inflate(R.layout.moment_sleep_awake_partial, null);
                    ((ViewGroup)momentWrapper).addView(partial, 0);
                    momentView = partial;
                }
            }
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
            // The composer gets the moment before render calls commentInput.setup.
            commentInput.moment = this.moment;
            render(focusStrategy, false);
        } else if (isFatalError) {
            handleError(error);
        } else if (needsRender) {
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
        }
        if (!isInProgress) {
            getActivity().setProgressBarIndeterminateVisibility(false);
            if (moment != null) {
                App.get(ActivityController.class).markActivitiesForMomentAsRead(moment.id, getBaseActivity().getHelper().hasOverlay());
            }
        }
    }

    public void onEventMainThread(MomentDeletedEvent event) {
        Logger.debug("moment deleted event %s", event.getMomentId());
        // Matches either the loaded moment or the requested id, so a deletion is caught even
        // before the moment has loaded; the dialog's callback finishes the activity.
        if (Moment.equals(moment, event.getMomentId()) || StringUtils.equals(momentId, event.getMomentId())) {
            MomentErrors.showMomentDeleted(getActivity(), this::requestInputFocus);
        }
    }

    private void requestInputFocus() {
        getActivity().finish();
    }

    /**
     * Runs under the instance lock. Composer permissions, the seen-it row, shopping info, the
     * caption and the load-more row are refreshed on every call, while the needsRender blocks run
     * only on a full render. Any RuntimeException is reported and shown as an error, through
     * handleError when fromHistory is set, and the result tells whether rendering finished.
     */
    boolean render(PermalinkFragment.FocusStrategy focusStrategy, boolean fromHistory) {
        synchronized (this) {
            Logger.debug("rendering, %s", moment == null ? "null" : moment.id);
            try {
                User author = moment != null ? moment.getUser() : null;
                // Disabled comments take priority over the follow rule. Otherwise the composer is
                // also locked, with a follow hint, for an open moment whose author is neither a
                // friend nor followed and is not the user.
                if (moment.isCommentDisabled()) {
                    commentInput.setEnabled(false);
                    commentInput.setFocusable(false);
                    commentInput.setHint(R.string.disable_comment_hint);
                    sendButton.setEnabled(false);
                    addStickerButton.setVisibility(View.GONE);
                } else if (author != null && moment.isOpenMoment() && !author.isFriend() && !author.isFollowing() &&
                        !UserSession.getInstance().getUserId().equals(author.id)) {
                    commentInput.setEnabled(false);
                    commentInput.setFocusable(false);
                    addStickerButton.setVisibility(View.GONE);
                    sendButton.setEnabled(false);
                    commentInput.setHint(R.string.follow_to_comment_message);
                } else {
                    commentInput.setEnabled(true);
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                    addStickerButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                    commentInput.setHint(R.string.permalink_comment_hint);
                }

                // FOCUS_EDIT_TEXT scrolls and, a second later, opens the keyboard through
                // computeAndApplyHeight. DO_NOT_FOCUS_EDIT_TEXT parks focus on focusOffView.
                // SCROLL_TO_BOTTOM matches neither case.
                if (needsRender) {
                    switch (focusStrategy) {
                        case FOCUS_EDIT_TEXT:
                            commentInput.clearFocus();
                            recyclerView.post(scrollRunnable);
                            ThreadUtil.postDelayed2(() -> computeAndApplyHeight(), 1000L);
                            break;
                        case DO_NOT_FOCUS_EDIT_TEXT:
                            this.focusOffView.requestFocus();
                            break;
                    }
                }

                if (headerTitle == null) {
                    headerTitle = WordUtils.capitalize(TimeUtil.formatAgeDefault(getActivity().getApplicationContext(), moment.getCreatedDateTime(), openedAt).text);
                    updateTitle();
                }

                // Moments with a media preview run edge to edge, and others get the feed's left
                // margin; new params are created when the view has none.
                if (needsRender) {
                    FrameLayout.LayoutParams momentLayoutParams = (FrameLayout.LayoutParams)this.momentView.getLayoutParams();
                    if (momentLayoutParams == null) {
                        momentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (KirbyViewHelper.hasMediaPreview(moment)){
                        momentLayoutParams.leftMargin = 0;
                        momentLayoutParams.rightMargin = 0;
                    } else {
                        momentLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.permalink_activity_feed_item_left_margin);
                    }
                    this.momentView.setLayoutParams(momentLayoutParams);
                }

                if (needsRender) {
                    // Thoughts and sticker moments are drawn as a synthetic comment in the caption
                    // slot, and the regular moment body is hidden.
                    if (moment.type == Moment.MomentType.thought || moment.type == Moment.MomentType.sticker) {
                        thoughtComment = new PermalinkFragment.ThoughtAsComment(moment.type == Moment.MomentType.sticker);
                        thoughtComment.sticker = moment.sticker;
                        if (moment.location != null) {
                            thoughtComment.withLocation(moment.location);
                        }
                        thoughtComment.withBody(moment.headline).withUser(moment.getUser()).withCreatedInSeconds(moment.createdInSeconds).withMomentId(moment.id);
                        // The player is created once, wrapped in a rounded frame with 5dp padding
                        // and 3dp corners, and inserted first in the wrapper's parent. Each full
                        // render initializes it again with the moment's video data.
                        if (moment.isYoutube()) {
                            if (youtubePlayerView == null) {
                                RoundFrameLayout wrapperView = new RoundFrameLayout(getContext());
                                wrapperView.setPadding(CommonsViewUtils.dpToPx(5.0F), CommonsViewUtils.dpToPx(5.0F), CommonsViewUtils.dpToPx(5.0F), CommonsViewUtils.dpToPx(5.0F));
                                wrapperView.setCorners(CommonsViewUtils.dpToPx(3.0F), ContextCompat.getColor(getContext(), R.color.path_beige_background));
                                youtubePlayerView = new YouTubePlayerView(getContext());
                                wrapperView.addView(youtubePlayerView);
                                ((ViewGroup)momentWrapper.getParent()).addView(wrapperView, 0);
                            }
                            youtubePlayerView.initialize("youtube_key", moment.urlPreview.getSource().getData().getYoutubeSingle().getSdk(), "http://media.cdn.example/dn/app_classic/app/resources/inline-youtube-view/youtube_iframe_player.html?v=1", 3, youtubeListener, this, HttpCachedImageLoader.getInstance());
                            youtubePlayerView.setActive(true);
                            ViewUtilsKt.simulateTouches(youtubePlayerView);
                        } else {
                            // Other thoughts carry their URL preview inside the caption comment,
                            // and the caret is hidden.
                            thoughtComment.withUrlPreview(moment.urlPreview);
                            caretWrapper.setVisibility(View.GONE);
                        }
                        momentWrapper.setVisibility(View.GONE);
                    } else {
                        // A swapped-in sleep partial is bound through its sleep_root; otherwise
                        // the regular moment view is bound.
                        View sleepLayout = momentWrapper.findViewById(R.id.sleep_root);
                        if (sleepLayout != null) {
                            momentViewHelper.bindMoment(momentWrapper.findViewById(R.id.sleep_root), moment);
                        } else {
                            momentViewHelper.bindMoment(momentView, moment);
                        }
                    }
                }

                if (needsRender) {
                    authorPhoto.setVisibility(View.VISIBLE);
                    authorPhoto.bindUser(moment.getUser(), true);
                    ProfileClickUtil.bindClick(authorPhoto, moment.getUser(), "post_view");
                }

                // Place moments with a photo show it above the moment, and every other moment
                // hides the photo and its divider on each call.
                if (moment.type == Moment.MomentType.place && moment.getPhotoForDisplay() != null) {
                    if (needsRender) {
                        placePhotoParent.setVisibility(View.VISIBLE);
                        placePhotoDivider.setVisibility(View.VISIBLE);
                        BaseViewUtils.Thumbnail thumbnail = BaseViewUtils.getThumbnail(getContext(), moment);
                        float aspectRatio = (float) thumbnail.getWidth() / (float)thumbnail.getHeight();
                        int width = BaseViewUtils.getScreenWidth(getContext());
                        // The height is the smaller of about four thirds of the width and the
                        // height that keeps the thumbnail's aspect. Example: width 1080 with a
                        // 1000x500 thumbnail gives min(1440, 540) = 540, and with a 500x1000
                        // thumbnail gives min(1440, 2160) = 1440.
                        int height = Math.min((int) Math.round(width * 1.3333333), Math.round(width / aspectRatio));
                        ViewGroup.LayoutParams layoutParams = placePhotoParent.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        placePhotoParent.requestLayout();

                        // An already cached bitmap is shown at once, after any pending load into
                        // the view is cancelled. Otherwise the thumbnail's bitmap goes into the
                        // grayscale view while the full image loads by URL.
                        Bitmap cachedBitmap = HttpCachedImageLoader.getCachedBitmapEvenInDisk(thumbnail.getUrl());
                        if (cachedBitmap != null) {
                            HttpCachedImageLoader.getImageloader().cancelDisplayTask(placePhoto);
                            placePhoto.setImageBitmap(cachedBitmap);
                        } else {
                            HttpCachedImageLoader.getInstance().setDrawableOnImageView(placePhotoGrayscale, null, 0, thumbnail.getBitmap());
                            HttpCachedImageLoader.getInstance().setDrawableOnImageView(placePhoto, thumbnail.getUrl());
                        }
                        placePhoto.setOnClickListener(v -> onTitleClicked(v));
                    }
                } else {
                    placePhotoParent.setVisibility(View.GONE);
                    placePhotoDivider.setVisibility(View.GONE);
                }

                seenItRowHelper.bind(seenItRow, moment);

                if (moment.isShopping()) {
                    // A ViewStub can be inflated only once, so the inflated view is kept and
                    // rebound on later renders.
                    if (shoppingInfoArea == null) {
                        shoppingInfoArea = (ShoppingInfoAreaView)shoppingInfoStub.inflate();
                    }
                    shoppingInfoArea.bindMoment(moment, true);
                    shoppingDivider.setVisibility(View.VISIBLE);
                }

                renderCommentPreview(moment.isShopping());

                if (needsRender) {
                    // Each full render builds a new popover, stores it in emotionPopup and
                    // captures that instance in the click listener.
                    RepathPopover popover = emotionPopup = new RepathPopover(this);
                    seenItEmotionButton.setOnClickListener(v -> onSeenItClicked(popover, v));
                }
                seenItEmotionButton.setMoment(moment);
                seenItEmotionButton.updateFromMoment(false);

                commentInput.setup(mentionFriendListLayer, urlPreviewLayer, moment);
                // Cleared only after every step above succeeds, so an exception leaves it true and
                // the next render repeats the full pass.
                needsRender = false;
                RichNotificationUtil.getInstance().clearMomentNotification(getActivity(), moment);
                loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);

                UserSession currentSession = UserSession.getInstance();
                // Unseen moments by other users are queued in the feed adapter's pending seen set;
                // the user's own moments are never queued.
                if (moment.id != null && !moment.isSeenByMe() &&
                        currentSession != null && currentSession.getUserId() != null) {
                    if (!currentSession.getUserId().equals(moment.userId)) {
                        MomentFeedAdapter.pendingSeenIds.add(moment.id);
                    }
                }

                // new Handler() uses the calling thread's looper; the menu updater runs 300 ms
                // after each successful render.
                new Handler().postDelayed(postRenderRunnable, 300L);
                return true;

            } catch (RuntimeException e) {
                ErrorReporting.report("could not render permalink page", e);

                if (fromHistory) {
                    handleError(e);
                } else {
                    loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
                }
                return false;
            }
        }
    }

    /**
     * Finishes the activity; handleError uses it as the deleted-moment dialog callback.
     */
    private void updateToggleState() {
        getActivity().finish();
    }

    /**
     * Delayed keyboard opening, skipped when the view is gone, the fragment is detached or the
     * activity helper reports it inactive.
     */
    private void computeAndApplyHeight() {
        if (getView() == null || getActivity() == null || !((BaseActivity)getActivity()).getHelper().isActive()) {
            return;
        }
        getBaseActivity().getHelper().showKeyboard((View) commentInput);
    }

    /**
     * Opens the photo dialog for the moment with muting enabled; it is bound to the place photo.
     */
    private void onTitleClicked(View v) {
        new PhotoDialogBuilder(getActivity(), v).forMoment(moment).enableMuteMoment().show();
    }

    /**
     * Ambient moments of other users open the nudge picker, which is created once and reused;
     * anything else opens the emotion popover anchored on the button.
     */
    private void onSeenItClicked(RepathPopover popover, View v) {
        if (this.seenItEmotionButton.isAmbientOfOtherUser()) {
            if(this.seenItDialog==null){
                this.seenItDialog = new NudgePicker(this);
            }
            this.seenItDialog.show(this.moment, this.moment.getUser());
        } else {
            popover.show(this.moment, this.seenItEmotionButton, this.recyclerView);
        }
    }

    /**
     * A gone moment shows the empty view and a deleted dialog that finishes the activity. Other
     * errors are logged and show the retryable error view, but only while an activity is attached.
     */
    void handleError(Throwable error) {
        if (MomentErrors.isMomentGone(error)) {
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.EMPTY);
            MomentErrors.showMomentDeleted(getActivity(), () -> updateToggleState());
        } else if (getBaseActivity() != null) {
            Logger.error(error, "error while opening moment");
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
        }
    }

    /**
     * Back closes, in order, the workout map popup and the emotion popover, then lets the YouTube
     * player handle it, then the base class, then an open overlay. The first step that handles it
     * stops the chain.
     */
    @Override
    public boolean onBackPressed() {
        if (mapPopup != null && mapPopup.isShowing()) {
            mapPopup.dismiss();
            return true;
        }
        if (emotionPopup != null && emotionPopup.isShowing()) {
            emotionPopup.dismiss();
            return true;
        }
        if (youtubePlayerView != null && youtubePlayerView.handleBackPress()) {
            return true;
        }
        boolean handled = super.onBackPressed();
        ActivityHelper helper = getBaseActivity().getHelper();
        if (!handled && helper.hasOverlay()) {
            helper.closeOverlay();
            return true;
        }
        return handled;
    }

    @Override
    protected String getTitle3() {
        return headerTitle;
    }

    /**
     * Once a moment is loaded, rebinds the seen-it row, closes the map popup and reruns the map
     * task.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (moment != null) {
            Logger.debug("Screen orientation changed. Redrawing seen its ...");
            seenItRowHelper.bind(seenItRow, moment);
            if (mapPopup.isShowing()) {
                mapPopup.dismiss();
            }
            momentViewHelper.runMapTask();
        }
    }

    /**
     * Focus target for DO_NOT_FOCUS_EDIT_TEXT, keeping focus off the composer.
     */
    View focusOffView;

    /**
     * Runs 200 ms after a send; it re-enables the composer and send button, clears the text and
     * hides the URL preview.
     */
    private void hidePlaceholder() {
        commentInput.setEnabled(true);
        sendButton.setEnabled(true);
        commentInput.setText("");
        commentInput.urlPreviewLayer.hidePreview();
    }

    // Returns the comment text with the trailing character of each mention span removed, or null when empty.
    Spannable onReachedTop() {
        // Works on a SpannableStringBuilder copy normalized by UrlMatcher, so deletions below do
        // not touch the composer's own text.
        Editable editable = UrlMatcher.normalize(new SpannableStringBuilder(commentInput.getText()));

        final int len = editable.length();
        if (len == 0) {
            return null;
        } else {
            MentionImageSpan[] mentionImageSpans = editable.getSpans(0, len, MentionImageSpan.class);
            if (mentionImageSpans == null || mentionImageSpans.length == 0) {
                return editable;
            }
            Arrays.sort(mentionImageSpans, (o1, o2) -> {
                int pos1 = editable.getSpanStart(o1);
                int pos2 = editable.getSpanStart(o2);
                return pos1 == pos2 ? 0 : (pos1 > pos2 ? 1 : -1);

            });
            // Each pass reads the span's current end and deletes the one character before it.
            // Example: spans ending at 5 and 12 delete the characters at index 11 and then 4,
            // shortening the text by two.
            for (int i = mentionImageSpans.length - 1; i >= 0; i--) {
                int index = editable.getSpanEnd(mentionImageSpans[i]);
                editable.delete(index - 1, index);
            }
            return editable;
        }
    }

    /**
     * Formats the comment's age relative to openedAt, with the location passed to
     * TimeUtil.formatAgeAt.
     */
    CharSequence buildCreatedText(Comment comment, Location location) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(TimeUtil.formatAgeAt(App.getInstance(), comment.created, openedAt, location).text);
        return spannableStringBuilder;
    }

    /**
     * Serves as the caption test for renderCommentPreview, onReachedBottom and onDestroyView, and
     * needs moment to be set.
     */
    boolean getAvailableHeight() {
        List<Comment> comments = moment.getRenderedComments();
        // True when the first rendered comment is a headline or was written by the moment's
        // author; that comment is then shown as the caption in the header, not in the list. Empty
        // or null lists give false. A thought's caption is the thought itself (thoughtComment), so
        // its author's first comment stays in the list.
        return comments != null && comments.size() > 0 && (comments.get(0) instanceof Moment.HeadlineComment || thoughtComment == null && comments.get(0).userId.equals(moment.userId));
    }

    /**
     * Posted by render after each successful pass.
     */
    final Runnable postRenderRunnable = new PermalinkMenuUpdater(this);

    /**
     * Rebuilds the caption slot above the list. It uses the thought comment when there is one, or
     * else the first rendered comment when that is a caption and the moment is not a shopping
     * moment. Photo and video captions get the secondary click handler, and then the adapter is
     * refreshed and the load-more row recomputed.
     */
    void renderCommentPreview(boolean isShopping) {
        captionCommentView.removeAllViews();
        if (thoughtComment != null) {
            CommentViewHolder holder = commentsAdapter.createCommentHolder(null, 0);
            commentsAdapter.bindComment(holder, thoughtComment);
            captionHelper.bindPrimaryClick(holder.body, moment);
            captionCommentView.addView(holder.itemView);
        } else if (getAvailableHeight() && !isShopping) {
            CommentViewHolder holder = commentsAdapter.createCommentHolder(null, 0);
            commentsAdapter.bindComment(holder, moment.getRenderedComments().get(0));
            if (moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.video) {
                captionHelper.bindSecondaryClick(holder.body, moment);
            }
            captionCommentView.addView(holder.itemView);
        }
        commentsAdapter.notifyDataSetChanged();
        onReachedBottom();
    }

    /**
     * Attached to the load-more row by onReachedBottom.
     */
    final View.OnClickListener loadMoreClickListener = new LoadMoreCommentsClickListener(this);

    /**
     * The load-more row shows only when some comments are loaded and the total is larger than the
     * loaded count. The shown count subtracts the adapter's items, plus one when the first comment
     * sits in the caption slot. Example: total 25, 6 adapter items and a caption give 18; a result
     * of zero or less uses the plain label without a count.
     */
    void onReachedBottom() {
        if (moment.getRenderedComments() != null && moment.commentTotal > moment.getRenderedComments().size() &&
                moment.commentTotal > 0 && moment.getRenderedComments().size() > 0) {
            int remaining;
            if (getAvailableHeight()) {
                remaining = moment.commentTotal - commentsAdapter.getItemCount() - 1;
            } else {
                remaining = moment.commentTotal - commentsAdapter.getItemCount();
            }
            if (remaining > 0) {
                loadMoreCommentsText.setText(getResources().getQuantityString(com.path.R.plurals.view_more_comments_with_count, remaining, NumberFormat.getInstance().format(remaining)));
            } else {
                loadMoreCommentsText.setText(getResources().getString(com.path.R.string.view_more_comments));
            }
            loadMoreComments.setVisibility(View.VISIBLE);
            loadMoreComments.setOnClickListener(loadMoreClickListener);
        } else {
            loadMoreComments.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text or no loaded moment does nothing. Otherwise the composer and send button stay
     * disabled until hidePlaceholder runs. The local comment gets the processed body, its
     * extracted mentions and the composer's URL preview.
     */
    void hideKeyboardQuietly() {
        Spannable body = onReachedTop();
        if(StringUtils.isEmpty(body) || moment == null) {
            return;
        }
        commentInput.setEnabled(false);
        sendButton.setEnabled(false);
        Comment comment = Comment.createNewLocalComment(moment.id);
        comment.body = body.toString();
        comment.mentioned_people = MentionHelper.getInstance().extractMentions(body);
        comment.withUrlPreview(commentInput.urlPreviewLayer.urlPreview);
        MomentController.getInstance().postComment(comment);
        ThreadUtil.postDelayed2(() -> hidePlaceholder(), 200L);
    }

/**
 * How a full render treats the composer; chosen in onViewCreated from the URI provider.
 */
public enum FocusStrategy {
    FOCUS_EDIT_TEXT,
    DO_NOT_FOCUS_EDIT_TEXT,
    SCROLL_TO_BOTTOM
}

/**
 * A Comment built from a thought or sticker moment so the caption slot can draw it with the
 * comment row binder; canEditComment rejects it.
 */
static class ThoughtAsComment extends Comment {
    final boolean isStickerThought;

    public ThoughtAsComment(boolean isSticker) {
        this.isStickerThought = isSticker;
    }
}
}
