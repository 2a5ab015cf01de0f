/*
 * Extends the emotion popup with a panel that shows who has seen a moment, a view count for open
 * moments, and comment and edit, delete or repath actions. show stores the moment, finds the list
 * row under the anchor, binds the panel, shows the window and then starts the button animations.
 * When the last animation ends, a seen-its job is queued, and a FetchedSeenItsEvent delivered on
 * the main thread rebinds the panel if the same moment is still showing. For open moments, a
 * runnable posted on a local handler refreshes the view count five seconds later; it is removed on
 * each rebind and on dismiss. Feed state, feed type and lifecycle callbacks dismiss or release the
 * popup, and after release the nulled fields make show and bindMoment return early.
 */
package com.path.views.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.feed.FeedHost;
import com.path.activities.feed.FeedMode;
import com.path.activities.feed.FeedType;
import com.path.activities.feed.source.FeedLifecycleListener;
import com.path.activities.feed.source.FeedState;
import com.path.activities.feed.source.FeedStateListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.activities.feed.source.FeedTypeListener;
import com.path.activities.feed.source.ResumeListener;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.dialog.DialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.views.DotPagerView;
import com.path.base.views.ObservableListView;
import com.path.common.util.guava.Lists;
import com.path.events.moment.FetchedSeenItsEvent;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.ShoppingMomentUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchSeenItsJob;
import com.path.model.MomentModel;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.util.FeedReactor;
import com.path.util.ReactorCollector;
import com.path.views.EmotionButton;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.List;

@SuppressLint({"ViewConstructor"})
public class DeluxeEmotionPicker extends EmotionPickerPopup implements FeedStateListener, FeedTypeListener, FeedLifecycleListener, ResumeListener {
    private final Handler handler = new Handler();
    // Fills the seen-by pager's reactor list in bindMoment; release clears its seen users.
    private final ReactorCollector slideTracker = new ReactorCollector();
    // Reused buffer for the anchor's screen coordinates; show uses index 1, the y value, to find
    // the list row under the anchor.
    private final int[] anchorLocation = new int[2];
    FeedHost feedCallback;
    private final Context appContext;
    ObservableListView listView;
    Context context;
    private View buttonsContainer;
    private ImageView dimmedButton;
    private LinearLayout seenItArea;
    private LinearLayout viewCountArea;
    TextView viewCountText;
    private TextView seenItText;
    private TextView commentButton;
    private TextView deleteOrMessageButton;
    private View divider;
    private ViewPager viewPager;
    private DeleteMomentDialog menuPopup;
    // Top of the list row that holds the anchor, or -1 when no row is found there; set in show.
    int childTop;
    DotPagerView dotPager;
    private View padlockView;
    // Horizontal offsets in pixels, converted from dp once; getOffsetX returns the second only
    // when the bound moment is an open moment.
    private final int normalOffsetX;
    private final int openMomentOffsetX;
    private final int verticalOffset;
    // The button the popup was last shown from. It is set even when show returns early, and it is
    // refreshed from its moment on dismiss and by ViewCountUpdater.
    public EmotionButton anchorButton;
    private FeedType feedType;
    private ReactionPagerAdapter seenItsAdapter;
    Moment moment;
    // Posted 5000 ms after an open moment is bound. Each rebind and each dismiss removes it first,
    // so at most one copy is pending on this handler.
    private final Runnable viewCountUpdater;
    private int maxHeight;
    private int minHeight;
    // Posted to the ThreadUtil handler by scheduleDismiss, on resume and on some feed state
    // changes.
    private final Runnable dismissRunnable;

    public DeluxeEmotionPicker(ViewGroup parent, ObservableListView listView, FeedHost callback, FeedType feedType, FeedMode feedMode) {
        // The deluxe layout is passed in, so the base show does not start the button animations;
        // this class starts them itself in show, after binding.
        super(parent, R.layout.emotion_buttons_deluxe, R.style.emotion_picker_deluxe_animation, App.getInstance().getResources().getDimensionPixelSize(R.dimen.emotion_picker_deluxe_width), -2);
    // -1 means no list row has been recorded yet.
    this.childTop = -1;
    this.viewCountUpdater = new ViewCountUpdater(this);
    this.dismissRunnable = new ScrollToStableIdTask(this);
        context = parent.getContext();
        this.listView = listView;
        feedCallback = callback;
        appContext = App.getInstance();

    View.OnClickListener clickListener = this::onActionClicked;
    buttonsContainer = pickerView.findViewById(R.id.emotion_buttons_container);
    dimmedButton = (ImageView) pickerView.findViewById(R.id.emotion_button_dimmed);
    // bindMoment makes this overlay visible only for moments where isSheepMyMe is true.
    dimmedButton.setOnClickListener(DeluxeEmotionPicker::noOp);

    seenItArea = (LinearLayout) pickerView.findViewById(R.id.emotion_seenit_area);
    viewCountArea = (LinearLayout) pickerView.findViewById(R.id.emotion_viewcount_area);
    viewCountText = (TextView) pickerView.findViewById(R.id.emotion_viewcount_text);
    seenItText = (TextView) pickerView.findViewById(R.id.emotion_seenit_text);
    commentButton = (TextView) pickerView.findViewById(R.id.emotion_comment_button);
    deleteOrMessageButton = (TextView) pickerView.findViewById(R.id.emotion_del_or_msg_button);
    divider = pickerView.findViewById(R.id.emotion_divider);
    commentButton.setOnClickListener(clickListener);
    deleteOrMessageButton.setOnClickListener(clickListener);

    viewPager = (ViewPager) pickerView.findViewById(R.id.seen_users_view_pager);
    dotPager = (DotPagerView) pickerView.findViewById(R.id.seen_users_dot);
    padlockView = pickerView.findViewById(R.id.emotion_padlock);

    normalOffsetX = BaseViewUtils.dpToPx(-217.0f);
    openMomentOffsetX = BaseViewUtils.dpToPx(-216.0f);
    verticalOffset = appContext.getResources().getDimensionPixelOffset(R.dimen.emotion_picker_deluxe_vertical_offset);
        this.feedType = feedType;
        seenItsAdapter = new DeluxePagerAdapter(this);
    viewPager.setAdapter(seenItsAdapter);
    viewPager.setOnPageChangeListener(new PageChangeListener(this));
        // Subscribes only to FetchedSeenItsEvent. The default bus keeps a reference to this popup
        // until release unregisters it.
        EventBus.getDefault().register(this, FetchedSeenItsEvent.class, new Class[0]);
        // Both heights feed getPopupHeight, which the base show uses to check whether the popup
        // fits inside the list.
        maxHeight = (int) appContext.getResources().getDimension(R.dimen.emotion_picker_deluxe_max_height);
        minHeight = (int) appContext.getResources().getDimension(R.dimen.emotion_picker_for_om__min_height);
    }

    // Handles taps on the comment and action buttons. Nothing happens when no moment is bound;
    // otherwise the popup is dismissed after the action.
    private void onActionClicked(View view) {
        Moment currentMoment = moment;
        if (currentMoment != null) {
            if (view == commentButton) {
                // Shopping moments open a ShoppingMomentUri and all other moments open a
                // MomentUri.
                if (currentMoment.isShopping()) {
                    NavigationBus.postInternalUriEvent(new ShoppingMomentUri(currentMoment.id));
                } else {
                    NavigationBus.postInternalUriEvent(new MomentUri(currentMoment.id, true));
                }
            } else if (view == deleteOrMessageButton) {
                // For the user's own moment, an editable one gets the edit or delete menu and any
                // other gets showShareMenu. For someone else's moment a repath starts, but only
                // when the tapped view's context is an Activity.
                if (currentMoment.isMyMoment()) {
                    if (isEditable()) {
                        showMomentMenu(currentMoment);
                    } else {
                        showShareMenu(currentMoment);
                    }
                } else if (view.getContext() instanceof Activity) {
                    ShareMomentActivity.startRepath((Activity) view.getContext(), currentMoment, "seenitbox_timeline");
                }
            }
            // Runs after any tap while a moment is bound, even when neither button branch matched.
            dismiss();
        }
    }

    @Override // com.path.views.helpers.EmotionPickerPopup
    protected int getPopupHeight() {
        // A null moment counts as not open, so the larger height applies.
        if (moment == null || !moment.isOpenMoment()) {
            return maxHeight;
        }
        return minHeight;
    }

    @Override // com.path.views.helpers.EmotionPickerPopup
    public int getOffsetX(View v) {
        if (moment == null || !moment.isOpenMoment()) {
            return normalOffsetX;
        }
        return openMomentOffsetX;
    }

    @Override // com.path.views.helpers.EmotionPickerPopup
    public int getOffsetY(View v) {
        // Centers the popup on the button's vertical middle: for example, a verticalOffset of 40
        // and a button height of 30 give 40 - 15 = 25.
        return verticalOffset - (v.getHeight() / 2);
    }

    @Override // com.path.views.helpers.EmotionPickerPopup
    public void onEmotionSelected(EmotionType emotionType) {
        // An emotion tap resets the host here, and the dismiss that EmotionClickListener then
        // calls resets it again through onDismissed.
        FeedHost feedHost = feedCallback;
        if (feedHost != null) {
            feedHost.onReset();
        }
    }

    @Override
    public void onDismissed() {
        FeedHost feedHost = feedCallback;
        if (feedHost != null) {
            feedHost.onReset();
        }
    }

    @Override
    public void show(Moment moment, EmotionButton anchor, ViewGroup parent) {
        TextView commentButton = this.commentButton;
        TextView actionButton = this.deleteOrMessageButton;
        ObservableListView listView = this.listView;
        this.anchorButton = anchor;
        // These fields are null after release, and show then returns without binding or displaying
        // anything.
        if (commentButton == null || actionButton == null || listView == null) {
            return;
        }
        // Shows the loading text and hides the padlock before the new moment is bound.
        resetPadlock();
        this.moment = moment;
        anchor.getLocationOnScreen(anchorLocation);
        // Turns the anchor's screen y into a child index: the list position found at that y, plus
        // the header count, minus the first visible position. For example, position 12 with 1
        // header and first visible 10 gives child 3.
        View momentView = listView.getChildAt((listView.positionAtScreenY(anchorLocation[1]) + listView.getHeaderViewsCount()) - listView.getFirstVisiblePosition());
        childTop = momentView != null ? momentView.getTop() : -1;
        // The panel is bound before the window is shown, so visibilities and texts are already set
        // when it appears.
        bindMoment(moment);
        super.show(moment, anchor, parent);
        // Starts the staggered animations; their end triggers fetchSeenIts through
        // onAnimationsFinished.
        startButtonAnimations();
    }

    private boolean isEditable() {
        Moment moment = null;
        try {
            moment = MomentModel.getInstance().get(this.moment.id, false);
        } catch (Exception unused) {
            // a failed lookup counts as not editable
        }
        if (moment == null || moment.isLocal() || Moment.MomentType.isAutoGeneratedType(this.moment.type)) {
            return false;
        }
        return true;
    }

    @Override // com.path.views.helpers.EmotionPickerPopup
    public void onAnimationsFinished() {
        // Called by AnimationEndListener when the last of the staggered button animations ends.
        fetchSeenIts();
    }

    private void fetchSeenIts() {
        // Skips the fetch when no moment is bound or when the feed shows incoming requests.
        if (moment != null && feedType != FeedType.INCOMING_REQUEST) {
            NormalJobManager.getInstance().addJob(new FetchSeenItsJob(this.moment));
        }
    }

    @Override
    public void release() {
        // Unregisters from the bus, detaches the action listeners and nulls the views and the
        // host, then lets the base class clear the animations. Afterwards show and bindMoment
        // return early.
        EventBus.getDefault().unregister(this);
        resetPadlock();
        View view = this.commentButton;
        if (view != null) {
            view.setOnClickListener(null);
        }
        View view2 = this.deleteOrMessageButton;
        if (view2 != null) {
            view2.setOnClickListener(null);
        }
        slideTracker.clearSeenUsers();
        context = null;
        listView = null;
        feedCallback = null;
        seenItText = null;
        commentButton = null;
        deleteOrMessageButton = null;
        padlockView = null;
        super.release();
    }

    public void setFeedType(FeedType feedType) {
        this.feedType = feedType;
    }

    public void registerTo(FeedStateManager manager) {
        // Adds this popup as a listener on the manager, so it receives onFeedStateChanged.
        manager.registerListener(this);
    }

    @Override
    public void onFeedTypeChanged(FeedType feedType) {
        setFeedType(feedType);
    }

    // EventBus delivers this on the main thread. A result is dropped unless the popup is showing
    // and the result is for the same moment by Moment.equals, so a late result for an earlier
    // moment changes nothing. A matching result replaces the bound moment with the fetched one.
    public void onEventMainThread(FetchedSeenItsEvent event) {
        Moment currentMoment = this.moment;
        Moment fetchedMoment = event.getMoment();
        if (isShowing() && currentMoment != null && Moment.equals(currentMoment, fetchedMoment)) {
            resetPadlock();
            bindMoment(fetchedMoment);
        }
    }

    private void resetPadlock() {
        View curPadlock = this.padlockView;
        // padlockView is null after release, and nothing is reset then.
        if (curPadlock == null) {
            return;
        }
        showLoadingText();
        curPadlock.setVisibility(View.GONE);
    }

    private void showLoadingText() {
        TextView itText = this.seenItText;
        if (itText != null) {
            itText.setText(appContext.getString(R.string.emotion_picker_deluxe_loading));
        }
    }

    private void bindMoment(Moment moment) {
        Moment fetchedMoment = moment;
        // The moment is stored before the null checks, so it is recorded even when the views are
        // gone.
        this.moment = fetchedMoment;
        TextView itText = this.seenItText;
        View curPadlock = this.padlockView;
        ViewPager slideList = viewPager;
        ReactionPagerAdapter slideListAdapter = seenItsAdapter;
        DotPagerView dots = this.dotPager;
        FeedHost callback = feedCallback;
        // If any view or the host is missing, for example after release, the whole bind is
        // skipped, including callback.onReady.
        if (itText == null || curPadlock == null || callback == null || slideList == null || dots == null) {
            return;
        }
        Resources resources = appContext.getResources();
        // Open moments show a locale-formatted view count instead of the seen-by pager; the count
        // also picks the plural form. A refresh is posted 5000 ms out, replacing any pending one.
        if (fetchedMoment.isOpenMoment()) {
            viewCountArea.setVisibility(View.VISIBLE);
            viewCountText.setText(context.getResources().getQuantityString(R.plurals.text_views, fetchedMoment.getSeenItOrViewCount(), NumberFormat.getIntegerInstance().format((long) fetchedMoment.getSeenItOrViewCount())));
            handler.removeCallbacks(viewCountUpdater);
            handler.postDelayed(viewCountUpdater, 5000);
            this.seenItArea.setVisibility(View.GONE);
        } else {
            viewCountArea.setVisibility(View.GONE);
            seenItArea.setVisibility(View.VISIBLE);
            // Cancels any refresh still pending from an open moment shown earlier.
            handler.removeCallbacks(viewCountUpdater);
            List<FeedReactor> feedReactors = Lists.newArrayList();
            int collectedReactorCount = slideTracker.collectReactors(fetchedMoment, feedReactors);
            // The total is the larger of the moment's count and the collected reactors: a count of
            // 3 with 5 reactors gives 5. The total is written back to the moment.
            int totalSeenCount = Math.max(fetchedMoment.getSeenItOrViewCount(), collectedReactorCount);
            fetchedMoment.setSeenItsTotal(totalSeenCount);
            itText.setTextColor(resources.getColor(R.color.emotion_picker_deluxe_text));
            slideListAdapter.setItems(feedReactors);
            slideListAdapter.notifyDataSetChanged();
            // Each bind returns the pager to the first page without animation. Dots appear only
            // when there are two or more pages.
            slideList.setCurrentItem(0, false);
            if (slideListAdapter.getCount() < 2) {
                dots.setVisibility(View.GONE);
            } else {
                dots.setVisibility(View.VISIBLE);
                dots.setPageCount(slideListAdapter.getCount());
                dots.setSelectedDot(slideList.getCurrentItem());
            }
            // Private moments hide the pager and dots and show the padlock, with the private text
            // and color and no icon.
            if (fetchedMoment.getVisibilityType() == Moment.VisibilityType.PRIVATE) {
                itText.setText(appContext.getString(R.string.emotion_picker_deluxe_private));
                curPadlock.setVisibility(View.VISIBLE);
                slideList.setVisibility(View.GONE);
                dots.setVisibility(View.GONE);
                itText.setTextColor(resources.getColor(R.color.emotion_picker_deluxe_private_text));
                itText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                curPadlock.setVisibility(View.GONE);
                slideList.setVisibility(View.VISIBLE);
                if (fetchedMoment.getVisibilityType() == Moment.VisibilityType.PRIVATE_SHARING || fetchedMoment.getVisibilityType() == Moment.VisibilityType.INNER_CIRCLE) {
                    // Private sharing and inner circle moments get different lock icons to the
                    // left of the text; any other visibility gets no icon.
                    itText.setCompoundDrawablesWithIntrinsicBounds(fetchedMoment.getVisibilityType() == Moment.VisibilityType.PRIVATE_SHARING ? R.drawable.feedback_popup_lock_others : R.drawable.feedback_popup_lock_favorite, 0, 0, 0);
                } else {
                    itText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (fetchedMoment.getVisibilityType() == Moment.VisibilityType.PRIVATE_SHARING) {
                    // The limit shown is the larger of the allowed users plus one and the reactor
                    // count: 4 allowed users and 3 reactors give 5, shown with the seen total.
                    int maxCount = Math.max(fetchedMoment.getAllowedUsers().size() + 1, feedReactors.size());
                    itText.setText(resources.getQuantityString(R.plurals.emotion_picker_deluxe_seenit_limited, maxCount, Integer.valueOf(totalSeenCount), Integer.valueOf(maxCount)));
                } else {
                    itText.setText(resources.getQuantityString(R.plurals.emotion_picker_deluxe_seenit, totalSeenCount, Integer.valueOf(totalSeenCount)));
                }
            }
        }
        // The user's own moments get an Edit or Delete label, chosen by isEditable. Another user's
        // photo, video, or place-with-photo moment that is friends-visible or open gets Repath.
        // Every other case hides the button and its divider.
        if (this.moment.isMyMoment()) {
            this.deleteOrMessageButton.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
            if (this.isEditable()) {
                this.deleteOrMessageButton.setText(R.string.private_sharing_edit);
            } else {
                this.deleteOrMessageButton.setText(R.string.emotion_picker_button_delete);
            }
        } else if (moment != null && (moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.video || (moment.type == Moment.MomentType.place && moment.getPhotoForDisplay() != null)) && !moment.userId.equals(UserSession.getInstance().getUserId()) && (Moment.VisibilityType.FRIENDS.equals(moment.getVisibilityType()) || moment.isOpenMoment())) {
            this.deleteOrMessageButton.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
            this.deleteOrMessageButton.setText(R.string.dialog_repath);
        } else {
            this.deleteOrMessageButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
        // The comment button is always visible; only its label changes, to more for shopping
        // moments.
        if (this.moment.isShopping()) {
            this.commentButton.setVisibility(View.VISIBLE);
            this.commentButton.setText(R.string.emotion_picker_button_more);
        } else {
            this.commentButton.setVisibility(View.VISIBLE);
            this.commentButton.setText(R.string.emotion_picker_button_comment);
        }
        // The host is told the panel is ready only after a full bind.
        callback.onReady();
        // Matches EmotionClickListener, which records no reaction for isSheepMyMe moments.
        if (moment.isSheepMyMe()) {
            this.dimmedButton.setVisibility(View.VISIBLE);
        } else {
            this.dimmedButton.setVisibility(View.GONE);
        }
    }

    // Consumes clicks on the dimmed overlay.
    private static void noOp(View v) {
    }

    private void showMomentMenu(final Moment moment) {
        // The context is null after release. Otherwise it must be an Activity, because
        // DialogBuilder receives it through a cast.
        final Context context = this.context;
        if (context == null) {
            return;
        }
        // Offers edit, which opens ShareMomentActivity's edit intent, and delete, which opens the
        // shared DeleteMomentDialog.
        new DialogBuilder((Activity) context).setNegativeButton(context.getString(R.string.dialog_cancel)).addLabelItem(context.getString(R.string.private_sharing_edit), () -> {
            startShareActivity(context, moment);
        }).addLabelItem(context.getString(R.string.emotion_picker_button_delete), () -> {
            showMomentDialog(context, moment);
        }).show();
    }

    private void startShareActivity(Context context, Moment moment) {
        // The intent is built with the application context but started from the caller's context.
        context.startActivity(ShareMomentActivity.createEditIntent(this.appContext, moment));
    }

    private void showMomentDialog(Context context, Moment moment) {
        // Creates the dialog on first use and reuses it afterwards; onStop dismisses it and drops
        // it, so the next call builds a new one.
        DeleteMomentDialog menuPopup = this.menuPopup;
        if (menuPopup == null) {
            menuPopup = new DeleteMomentDialog(context);
            this.menuPopup = menuPopup;
        }
        menuPopup.showForMoment(moment);
    }

    private void showShareMenu(final Moment moment) {
        final Context context = this.context;
        if (context == null) {
            return;
        }
        // Uses the same lazily created dialog as showMomentDialog.
        DeleteMomentDialog menuPopup = this.menuPopup;
        if (menuPopup == null) {
            menuPopup = new DeleteMomentDialog(context);
            this.menuPopup = menuPopup;
        }
        menuPopup.showForMoment(moment);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResumeRefresh() {
        // A resume refresh closes any open picker.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The cancel and anchor refresh below also run when the popup was not showing, since only
        // the base class checks isShowing.
        super.dismiss();
        handler.removeCallbacks(viewCountUpdater);
        EmotionButton emotionButton = this.anchorButton;
        if (emotionButton != null) {
            emotionButton.updateFromMoment(true);
        }
    }

    @Override
    public void onStop() {
        // Any error while dismissing the dialog is swallowed, and the reference is dropped either
        // way.
        if (menuPopup != null) {
            try {
                this.menuPopup.dismiss();
            } catch (Throwable th) {
            }
        }
        menuPopup = null;
    }

    @Override
    public void onRefresh() {
        // A refresh releases the popup for good; show then returns early.
        release();
    }

    @Override
    public boolean hasPendingWork() {
        // Returns true only when it had to dismiss a popup that was showing.
        if (!isShowing()) {
            return false;
        }
        dismiss();
        return true;
    }

    @Override
    public void onFeedStateChanged(FeedState feedState) {
        // Schedules a dismiss only when the state is none of friend-or-other, friends-loaded or
        // mine.
        if (!feedState.isFriendOrOther() && !feedState.isFriendsLoaded() && !feedState.isMine()) {
            scheduleDismiss();
        }
    }

    @Override
    public void onResume() {
        scheduleDismiss();
    }

    @Override
    public void onStart() {
    }

    private void scheduleDismiss() {
        // Posts dismissRunnable to the ThreadUtil handler instead of running it now.
        ThreadUtil.getHandler().post(dismissRunnable);
    }
}
