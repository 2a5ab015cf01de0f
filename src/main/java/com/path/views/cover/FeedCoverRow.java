/*
 * Drives the cover row at the top of the feed: the cover photo, the now-dot, the pull-to-refresh
 * container, the feed-mode toggle, weather and city text, and the phone-verification and backup
 * banners. The scroll host calls onOffsetChanged while the user pulls; that call resizes the
 * playback layout, the pull container and the now-dot, and past a threshold it starts the height
 * animation and asks the Refreshable to refresh. Loading state comes from updateImage's background
 * bitmap load and from setSearchShown, and both feed updateLoadingState, which runs or stops the
 * now-dot spinner. Feed-mode changes arrive from FeedStateManager through onFeedModeChanged and
 * from EventBus events, which are only received between resumeImage and pauseImage. Subclasses
 * supply what the toggle does and how pending refresh work is cleared.
 */
package com.path.views.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.FeedMode;
import com.path.activities.feed.FeedType;
import com.path.activities.feed.source.FeedModeListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.fragments.settings.BackupDialog;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.ProgressBarView;
import com.path.base.views.animation.HeaderAnimator;
import com.path.base.views.animation.InOutAnimation;
import com.path.camera.CoverStoryCameraActivity;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;
import com.path.controllers.InnerCircleTutorialController;
import com.path.events.ic.ShowStarsEvent;
import com.path.events.ui.VerifyPhoneNumberEvent;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.internaluri.providers.composer.CoverstoryUri;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.model2.User;
import com.path.server.path.response2.BackupResponse;
import com.path.server.path.response2.SettingsResponse;
import com.path.views.CoverImageView;
import com.path.views.CoverstoryEntryButton;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;

public abstract class FeedCoverRow extends PhotoCoverView implements FeedModeListener {

    /**
     * halfScreenWidth stays 0 until the first onOffsetChanged call, which also measures
     * collapsedHeight; updateLoadingState checks it to see whether the sizes have been cached yet.
     */
    int halfScreenWidth, collapsedHeight;
    /**
     * Half the screen width, set in applyLayoutParams and used as the upper bound passed to
     * computeGoldenSection.
     */
    float maxHeight;
    /**
     * Created lazily on the first release (offset 0) and cancelled as soon as a new non-zero
     * offset arrives.
     */
    HeaderAnimator expandAnimation;
    ExpandableAnimation heightAnimation;

    private int containerTop;
    /**
     * Set both by animateHeight once a pull passes its threshold and by updateLoadingState while
     * search is shown or a cover loads; while true, onOffsetChanged stops resizing the pull
     * container.
     */
    boolean expanded = false;
    /** True while the now-dot pulse runs. */
    boolean animating;
    /**
     * Cleared by onOffsetChanged while the row is expanded, frozen or animating its height, and by
     * animateHeight once it starts; nothing in this class sets it back to true.
     */
    boolean canResize = true;
    /**
     * When true, each pull offset also moves movingPartsContainer down by however far the playback
     * layout has grown past half the screen width.
     */
    boolean pendingResize = false;
    /**
     * Keeps the TransitionDrawable calls paired, so the forward transition plays once per spin and
     * the reverse plays once when the spin stops.
     */
    private boolean rotationStopped = true;
    private boolean unusedFlag = true;
    /**
     * While set, startSpin does nothing and onOffsetChanged stops resizing.
     */
    boolean frozen = false;

    private final View pullContainer;
    private final View nowDotSpinner;
    private final TextView progressMessageView;
    private final ProgressBarView progressBar;
    private final ImageView innerCircleToggle;
    private final ViewGroup searchView;
    private final ViewGroup verifyPhoneView;
    private final ViewGroup backupLayout;
    private final TextView cityView;
    private final TextView weatherView;
    private final RelativeLayout movingPartsContainer;

    /**
     * Created here but not read anywhere in this class.
     */
    private final com.path.graphics.HomeFriendsCoverLoader coverLoader;

    /**
     * The mode this row last applied; getFeedMode returns it, so the row may differ from the
     * controller's mode while a change is still being delivered.
     */
    private FeedMode feedMode2;
    private FeedStateManager feedController;
    private final CoverInfoLoader entryController;

    final DashboardCoverCircleView nowDot;
    private final Animation spinAnimation;

    private String progressMessage;
    private CoverInfo coverInfo;
    /**
     * -1 means no pull is in progress; values from 0 up to but not including 1 show the progress
     * bar and hide the weather text.
     */
    private float pullProgress;

    /**
     * SharedPreferences key counting how often the verify banner was dismissed; updateVerifyBanner
     * picks its wait period from this count.
     */
    private final String phoneVerificationNumberKey = "phoneVerificationNumber";
    /**
     * SharedPreferences key holding the time the verify banner was last dismissed, or first
     * considered, in milliseconds since the epoch.
     */
    private final String phoneVerificationTimeKey = "phoneVerificationTime";
    public SharedPreferences preferences;

    public final CoverstoryEntryButton entryButton;
    private final View firstCoachView, secondCoachView;
    /**
     * Hides the coach mark currently shown and cancels its delayed hide; null when no coach mark
     * is up, so callers check for null before running it.
     */
    private Runnable coachHider;

    private FadeInOutAnimation fadeAnimation;
    /**
     * Scale pulse for the now-dot; CoverAnimationListener receives its callbacks.
     */
    KeyframeScaleAnimation pulseAnimation;

    /**
     * Both flags feed updateLoadingState: the row counts as expanded while either one is true.
     */
    private boolean searchShown, loadingCover;
    /**
     * The current cover-bitmap load; updateImage disposes it before starting another, so only the
     * newest load can deliver a bitmap.
     */
    private Disposable loadDisposable;

    Refreshable expandListener;

    Drawable innerCircleOnIcon, friendIcon, friendOffIcon;
    /**
     * Tracks whether the row is between resumeImage and pauseImage.
     */
    boolean attached = false;

    /**
     * Needs the layout ids below to exist in mixed_feed_cover_row; every findViewById result is
     * cast and used without a null check.
     */
    public FeedCoverRow(ViewGroup parent, FeedStateManager feedController, Refreshable expandListener) {
        // The superclass is handed the current user's id and the controller's feed mode, so the
        // cover shown is always the signed-in user's.
        super(parent,
              R.layout.mixed_feed_cover_row,
              R.id.cover,
              R.id.cover_image,
              R.id.cover_user_photo,
              UserSession.getInstance().getUserId(),
              feedController.getFeedMode());

        View view = getRootView();

        this.feedController = feedController;
        this.preferences = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
        this.entryController = new CoverInfoLoader(this);
        this.progressBar = (ProgressBarView) getRootView().findViewById(R.id.cover_progress_bar);
        this.progressMessageView = (TextView) getRootView().findViewById(R.id.cover_progress_message);
        this.innerCircleToggle = (ImageView) getRootView().findViewById(R.id.cover_inner_circle_toggle);
        this.nowDot = (DashboardCoverCircleView) getRootView().findViewById(R.id.cover_nowdot);
        this.pullContainer = getRootView().findViewById(R.id.pull_container);
        this.nowDotSpinner = getRootView().findViewById(R.id.cover_nowdot_spinner);
        this.searchView = (ViewGroup) getRootView().findViewById(R.id.feed_cover_search_view);
        this.verifyPhoneView = (ViewGroup) getRootView().findViewById(R.id.feed_cover_verify_phone_view);
        this.backupLayout = getRootView().findViewById(R.id.backup_layout);
        this.cityView = (TextView) getRootView().findViewById(R.id.cover_city);
        this.weatherView = (TextView) getRootView().findViewById(R.id.cover_weather);
        this.movingPartsContainer = (RelativeLayout) getRootView().findViewById(R.id.moving_parts_container);

        this.entryButton = (CoverstoryEntryButton) getRootView().findViewById(R.id.coverstory_entry);
        entryButton.setOnClickListener(this::onEntryClick);
        entryButton.setOnLongClickListener(this::onEntryLongClick);

        // Forwards playback progress from the playback layout to the entry button's progress
        // display.
        playbackLayout.progressListener = progress -> updateEntryProgress(progress);

        this.firstCoachView = view.findViewById(R.id.coverstory_coach_1);
        this.secondCoachView = view.findViewById(R.id.coverstory_coach_2);

        this.coverLoader = new com.path.graphics.HomeFriendsCoverLoader();
        this.innerCircleOnIcon = view.getResources().getDrawable(R.drawable.ico_toggle_innercircle_on);
        this.friendIcon = view.getResources().getDrawable(R.drawable.ico_toggle_friend);
        this.friendOffIcon = view.getResources().getDrawable(R.drawable.ico_toggle_friend_off);
        // Start with no pull in progress, so the progress bar and its message stay hidden until
        // setEntryProgress gets a value from 0 up to just below 1.
        this.pullProgress = -1f;

        setProgressVisible(false);

        // One full turn around the spinner's own centre per second, at a constant speed from the
        // linear interpolator; the repeat count is set later by startSpin and updateLoadingState.
        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000);

        try {
            // If the transition drawable cannot be loaded, fall back to the plain full dot; the
            // cast in the next block then fails as well and loads the same fallback.
            nowDot.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.cover_nowdot_transition));
        } catch (Exception e) {
            nowDot.setImageResource(R.drawable.moment_dot_now_full);
        }

        // Cross-fade hides the start image while the end image fades in, so the dot does not show
        // both layers over each other during the transition.
        try {
            ((TransitionDrawable) nowDot.getDrawable()).setCrossFadeEnabled(true);
        } catch (Exception e) {
            nowDot.setImageResource(R.drawable.moment_dot_now_full);
        }

        bindToggleClick();
        fadeAnimation = new FadeInOutAnimation(InOutAnimation.Direction.IN);

        // Five keyframes of scale and aspect ratio, starting and ending at 1 so the dot returns to
        // its normal size; the four time slices cover the four gaps between keyframes and add up
        // to 1.0 of the 300 ms run.
        List<Float> scales = Lists.newArrayList(1f, 1.62f, 0.76f, 1.23f, 1f);
        List<Float> ratios = Lists.newArrayList(1f, 0.62f, 1.3f, 0.81f, 1f);
        List<Float> timeSlices = Lists.newArrayList(0.15f, 0.3f, 0.35f, 0.2f);
        pulseAnimation = new KeyframeScaleAnimation(scales, ratios, timeSlices, 300);
        pulseAnimation.setAnimationListener(new CoverAnimationListener(this));

        // Applies the controller's current mode right away, animated or not to match the feed
        // state, so the toggle icon and search layout match before any change event arrives.
        updateFeedModeFromState(feedController);
        this.expandListener = expandListener;

        verifyPhoneView.setOnClickListener(this::onVerifyBannerClick);
        verifyPhoneView.findViewById(R.id.icon_close).setOnClickListener(this::onVerifyDismissClick);

        updateSearchButton();
        setupBackupBanner();
    }

    private void updateFeedModeFromState(final FeedStateManager feedController) {
        FeedMode feedMode = feedController.getFeedMode();
        setFeedMode(feedMode, feedController.getFeedState().isAnimated());
    }

    /**
     * Hides any visible coach mark first, then sends an internal link that opens the cover story
     * from the timeline, carrying the button's current count.
     */
    private void onEntryClick(final View v) {
        if (coachHider != null) {
            coachHider.run();
        }

        CoverstoryUri uri = new CoverstoryUri();
        uri.from = "timeline";
        uri.entryButtonCount = entryButton.getCount();
        NavigationBus.postInternalUriEvent(uri);
    }

    /**
     * A long press skips the internal link and opens the cover-story camera directly; returning
     * true stops a normal click from also firing.
     */
    private boolean onEntryLongClick(final View v) {
        if (coachHider != null) {
            coachHider.run();
        }

        CoverStoryCameraActivity.launch(v.getContext());
        return true;
    }

    private void updateEntryProgress(final int percentage) {
        entryButton.onProgressChanged(percentage);
    }

    private void onVerifyBannerClick(View v) {
        EventBus.getDefault().post(new VerifyPhoneNumberEvent());
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.TabOnVerifyBanner);
        dismissVerifyBanner();
    }

    private void onVerifyDismissClick(View v) {
        dismissVerifyBanner();
    }

    @SuppressLint("CheckResult")
    private void setupBackupBanner() {
        // Hidden until the background history check finds no backup.
        backupLayout.setVisibility(View.GONE);

        // Keeps the banner as tall as its parent after each layout pass of that parent; the
        // listener is only attached when the parent is a View.
        if (backupLayout.getParent() instanceof View) {
            ((View) backupLayout.getParent()).addOnLayoutChangeListener(this::onBackupLayoutChange);
        }

        View button = backupLayout.findViewById(R.id.backup_button);
        View closeButton = backupLayout.findViewById(R.id.close_button);
        TextView descView = backupLayout.findViewById(R.id.backup_desc);

        Context context = backupLayout.getContext();

        String linkText = context.getString(R.string.backup_guide_text_url);
        // Builds two lines of guide text followed by a space and the link text, so the link spans
        // start right after the space.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(context.getString(R.string.backup_guide_text1));
        spanBuilder.append("\n").append(context.getString(R.string.backup_guide_text2));
        spanBuilder.append(" ");

        int start = spanBuilder.length();
        spanBuilder.append(linkText);

        // Both spans cover only the appended link text; LinkClickSpan gets the backup button so
        // that tapping the link can act on it.
        spanBuilder.setSpan(new LinkClickSpan(this, button, linkText), start, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f8e71c")), start, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the clickable span.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        descView.setText(spanBuilder);

        button.setOnClickListener(view -> {
            showBackupSettings(context, view);
        });

        closeButton.setOnClickListener(this::onBackupCloseClick);

        // The history request runs on the io scheduler and the result is handled on the main
        // thread; errors are only printed, so the banner stays hidden when the request fails.
        Observable.fromCallable(FeedCoverRow::fetchBackupStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBackupLoaded, Throwable::printStackTrace);

    }

    private void onBackupLayoutChange(View view,
                                      int l, int t, int r, int b,
                                      int oldL, int oldT, int oldR, int oldB) {

        ViewGroup.LayoutParams params = backupLayout.getLayoutParams();
        // Resizes only when the banner is visible and its height differs from the parent's, so
        // setting layout params does not trigger more layout passes once the heights match.
        if (backupLayout.getVisibility() == View.VISIBLE && params.height != view.getHeight()) {
            params.height = view.getHeight();
            backupLayout.setLayoutParams(params);
        }
    }

    private void showBackupSettings(Context context, View view) {
        // The dialog receives a success callback that toasts the newest backup date and a failure
        // callback that toasts an error; the banner hides as soon as the dialog opens.
        BackupDialog dialog = new BackupDialog(view.getContext(), response -> showBackupResult(context, response), () -> showBackupFailure());
        dialog.show();

        backupLayout.setVisibility(View.GONE);
    }

    /**
     * Only the first history entry is used; its request time goes into Date as milliseconds since
     * the epoch and is shown as day/month/year.
     */
    private static Unit showBackupResult(Context context, BackupResponse response) {
        if (response.getHistory() != null &&
                response.getHistory().size() > 0 &&
                response.getHistory().get(0) != null) {

            BackupResponse.BackupItem item = response.getHistory().get(0);
            Date date = new Date(item.getRequestTime());
            ToastHelper.showText(context.getString(R.string.backup_result_desc_format, new SimpleDateFormat("dd/MM/yyyy").format(date)));
        }

        // The callbacks are Kotlin functions returning Unit, so these Java helpers return a value
        // of that type.
        return null;
    }

    private static Unit showBackupFailure() {
        ToastHelper.showResource(R.string.backup_failed_desc);
        return null;
    }

    private void onBackupCloseClick(View view) {
        backupLayout.setVisibility(View.GONE);
    }

    private static BackupResponse fetchBackupStatus() {
        return PathApiClient.getInstance().getBackupHistory();
    }

    /**
     * The banner is shown only when the response has no history at all, whether that list is null
     * or empty; one existing entry is enough to keep it hidden.
     */
    private void onBackupLoaded(BackupResponse response) {
        if (response.getHistory() != null && !response.getHistory().isEmpty()) {
            return;
        }

        backupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The toggle is hidden only when both the inner-circle tutorial and the following list are
     * unavailable; either one alone keeps it visible.
     */
    private void updateSearchButton() {
        boolean canShowInnerCircle = InnerCircleTutorialController.getInstance().canShowInnerCircleTutorial();
        boolean hasFollowing = InnerCircleTutorialController.getInstance().hasFollowing();

        if (!canShowInnerCircle && !hasFollowing) {
            innerCircleToggle.setVisibility(View.GONE);
        } else {
            innerCircleToggle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the dismissal time and increments the dismissal count, which sets how long
     * updateVerifyBanner waits before showing the banner again.
     */
    private void dismissVerifyBanner() {
        verifyPhoneView.setVisibility(View.GONE);
        preferences.edit().putLong(phoneVerificationTimeKey, System.currentTimeMillis()).apply();

        int n = preferences.getInt(phoneVerificationNumberKey, 0);
        preferences.edit().putInt(phoneVerificationNumberKey, ++n).apply();

        // Only the first six dismissals are tracked; later ones still update the count and time
        // but send no event.
        if (n <= 6) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.CloseVerifyBanner, "number", n);
        }
    }

    private void updateVerifyBanner() {
        // The banner is hidden when settings are not cached yet, when a phone number is already
        // set, or when reading settings throws.
        try {
            final SettingsResponse.Settings settings = SettingsController.getInstance().getCachedSettings();
            if (settings == null || StringUtils.isNotEmpty(settings.user_phone)) {
                verifyPhoneView.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            verifyPhoneView.setVisibility(View.GONE);
            return;
        }

        int n = preferences.getInt(phoneVerificationNumberKey, 0);
        long time = preferences.getLong(phoneVerificationTimeKey, 0);
        // On the first check no time is stored, so the wait starts now instead of treating the
        // banner as overdue since the epoch.
        if (time == 0) {
            preferences.edit().putLong(phoneVerificationTimeKey, System.currentTimeMillis()).apply();
            time = System.currentTimeMillis();
        }

        TelephonyManager telMgr = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Without a SIM the banner appears only if it was never dismissed and more than 24 hours
        // have passed since the stored time; after one dismissal it never returns on such a
        // device.
        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            if (n == 0 && System.currentTimeMillis() - time > 1000 * 60 * 60 * 24) {
                verifyPhoneView.setVisibility(View.VISIBLE);
            } else {
                verifyPhoneView.setVisibility(View.GONE);
            }
            return;
        }

        long showAfter = 1000 * 60 * 60 * 24;

        // The waiting period cycles through 1, 3, 3 and 30 days depending on how often the banner was dismissed
        switch (n % 4) {
            case 0:
                showAfter *= 1;
                break;
            case 3:
                showAfter *= 30;
                break;
            default:
                showAfter *= 3;
        }

        // The wait counts from the last dismissal, since dismissVerifyBanner rewrites the time;
        // for example, after a third dismissal n is 3, so the banner returns once 30 days have
        // passed.
        if (System.currentTimeMillis() - time > showAfter) {
            TextView message = (TextView) verifyPhoneView.findViewById(R.id.text_verify_phone_number);
            message.setText(R.string.text_verification_title_2);

            verifyPhoneView.setVisibility(View.VISIBLE);
        } else {
            verifyPhoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resumeImage() {
        super.resumeImage();
        // Registers for only these three event types; pauseImage and onRecycle unregister, so
        // events sent while the row is paused are missed and do not update the toggle or mode.
        attached = true;

        EventBus.getDefault()
                .register(this, ShowStarsEvent.class,
                        UpdatedUserEvent.class,
                        FriendListUpdatedEvent.class);
        entryController.restoreRefreshView();

        updateSearchButton();

        // Any coach mark left over from an earlier resume is hidden before a new one may be
        // chosen.
        if (coachHider != null) {
            coachHider.run();
        }

        if (feedController.getFeedType() == FeedType.MIXED) {
            View v = null;
            // Counter in preferences: 0 shows the first coach mark, 1 the second, and 2 or more
            // shows none.
            int hint = preferences.getInt("dashboard.coverstory.coach.shown", 0);

            // Each coach mark is shown once, one per resume
            if (hint == 0) {
                v = firstCoachView;
            } else if (hint == 1) {
                v = secondCoachView;
            }

            if (v != null) {

                // The counter goes up before the mark is shown, so a mark counts as seen even if
                // the app closes while it is still visible.
                preferences.edit().putInt("dashboard.coverstory.coach.shown", hint + 1).apply();

                View coachView = v;
                // The runnable captures this specific view, so it hides the right mark even if
                // other code later replaces coachHider.
                coachHider = () -> hideCoach(coachView);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this::onCoachClick);

                // Hides the mark on its own after ten seconds unless a tap or an entry click hides
                // it first.
                v.postDelayed(coachHider, 10000);
            }
        }
    }

    private void hideCoach(final View v) {
        // Cancels the pending ten-second hide, which matters when the mark is hidden early by a
        // tap.
        v.removeCallbacks(coachHider);
        if (v.getVisibility() == View.VISIBLE) {
            // The fade-out is set on the view before it turns GONE, so the mark disappears with an
            // animation.
            v.setAnimation(AnimationUtils.loadAnimation(getAppContext(), R.anim.view_fade_out));
            v.setVisibility(View.GONE);
        }

        coachHider = null;
    }

    private void onCoachClick(final View v) {
        if (coachHider != null) {
            coachHider.run();
        }
    }

    @Override
    public void pauseImage() {
        super.pauseImage();
        attached = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Unregisters here as well so a recycled row stops getting events even if pauseImage was
        // not called.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Greenrobot EventBus delivers onEventMainThread methods on the main thread, so views can be
     * changed here directly.
     */
    public void onEventMainThread(ShowStarsEvent
                                          event) {
        updateSearchButton();
        checkFeedModeAllowed();
    }

    public void onEventMainThread(UpdatedUserEvent
                                          updatedUserEvent) {
        updateSearchButton();
        checkFeedModeAllowed();
    }

    public void onEventMainThread(FriendListUpdatedEvent
                                          friendListUpdatedEvent) {
        updateSearchButton();
        checkFeedModeAllowed();
    }

    /**
     * Falls back to NORMAL when the current mode is no longer available: CIRCLE once the
     * inner-circle tutorial is unavailable, FRIENDS once the user follows nobody; the change goes
     * through the controller, which then notifies onFeedModeChanged.
     */
    private void checkFeedModeAllowed() {
        boolean canShowInnerCircle = InnerCircleTutorialController.getInstance().canShowInnerCircleTutorial();
        boolean hasFollowing = InnerCircleTutorialController.getInstance().hasFollowing();

        FeedMode currentFeedMode = getFeedMode();
        if (!canShowInnerCircle && currentFeedMode == FeedMode.CIRCLE) {
            feedController.setFeedMode(FeedMode.NORMAL);
        } else if (!hasFollowing && currentFeedMode == FeedMode.FRIENDS) {
            feedController.setFeedMode(FeedMode.NORMAL);
        }
    }

    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the space of both views reserved, so the cover layout
        // does not jump when progress appears.
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        progressMessageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgress(float progressPercent) {
        progressBar.setProgress(progressPercent);
    }

    /**
     * Only sets the progress message text; nothing is fetched here.
     */
    public void fetchBitmap(String progressMessage) {
        progressMessageView.setText(progressMessage);
    }

    /**
     * The feed-mode toggle works only on the user's own feed, and not again within a moment of a
     * switch.
     */
    public void setToggleEnabled(boolean enabled) {
        innerCircleToggle.setEnabled(enabled);
    }

    private void onInnerCircleClick(View view) {
        onToggleClick();
    }

    /**
     * Called by animateHeight once a pull passes its threshold and the row expands.
     */
    public abstract void clearPending();

    /**
     * Runs when the feed-mode toggle is tapped; the subclass decides which mode comes next.
     */
    public abstract void onToggleClick();

    private void bindToggleClick() {
        innerCircleToggle.setOnClickListener(this::onInnerCircleClick);
    }

    @Override
    public void setCover(Cover cover) {
        // Refreshes the cover info and toggle icon after each new cover, with the city and weather
        // visibility applied as in an animated update.
        super.setCover(cover);
        updateCoverInfo(true);
        updateToggleIcon();
    }

    @Override
    protected void applyLayoutParams(ViewGroup.LayoutParams lp) {
        // The cover is always half as tall as it is wide; for example a 1080 px screen gives a
        // 1080x540 cover, and maxHeight becomes 540.
        lp.width = BaseViewUtils.getScreenWidth(getAppContext());
        lp.height = lp.width / 2;
        maxHeight = lp.height;
    }


    @Override
    protected void setUserClickListener(View userImage, final User user) {
    }

    @Override
    public void setFeedMode(FeedMode feedMode, boolean animated) {
        super.setFeedMode(feedMode, animated);

        this.feedMode2 = feedMode;
        updateToggleIcon();
        // Every mode except SEARCH counts as normal here; the pull container is brought back only
        // if search mode had hidden it, which it shows as INVISIBLE.
        boolean normalMode = feedMode != FeedMode.SEARCH;
        if (normalMode) {
            if (pullContainer.getVisibility() == View.INVISIBLE) {
                // When animated, the search layout reappears 150 ms later so the mode change
                // starts first.
                getRootView().postDelayed(() -> showSearchLayout(animated), animated ? 150 : 0);
            }
        } else {
            if (animated) {
                animateOut(pullContainer);
                animateOut(getPhotoView());
                // Cover info is refreshed 200 ms later, once the fade-outs have had time to run.
                getRootView().postDelayed(this::onSearchExpanded, 200);
            } else {
                pullContainer.setVisibility(View.INVISIBLE);
                getPhotoView().setVisibility(View.INVISIBLE);
                updateCoverInfo(false);
            }
        }
    }

    /**
     * Shows the pull container and cover photo again, fading them in when animated.
     */
    private void showSearchLayout(final boolean animated) {
        updateCoverInfo(false);
        pullContainer.setVisibility(View.VISIBLE);
        getPhotoView().setVisibility(View.VISIBLE);
        if (animated) {
            pullContainer.startAnimation(fadeAnimation);
            getPhotoView().startAnimation(fadeAnimation);
            updateCoverInfo(false);
        }
    }

    private void onSearchExpanded() {
        updateCoverInfo(false);
    }

    private void animateOut(View view) {
        // A new fade-out is built for each view because each one gets its own listener, which
        // receives that view.
        FadeInOutAnimation fadeOut = new FadeInOutAnimation(InOutAnimation.Direction.OUT);
        fadeOut.setAnimationListener(new FadeOutAnimationListener(this, view));
        view.startAnimation(fadeOut);
    }

    public void onOffsetChanged(int newOffset) {
        // In search mode the cover does not react to scrolling at all.
        if (feedMode2 == FeedMode.SEARCH) {
            return;
        }

        ViewGroup.LayoutParams pb = getPlaybackLayout().getLayoutParams();
        ViewGroup.LayoutParams cp = pullContainer.getLayoutParams();
        ViewGroup.LayoutParams cn = nowDot.getLayoutParams();

        // The first offset after layout caches the sizes, then replaces movingPartsContainer's
        // params with new ones that keep only width, height and left margin and fix the top
        // margin, so setContainerOffset can later shift it from a known start.
        if (halfScreenWidth == 0) {
            halfScreenWidth = BaseViewUtils.getScreenWidth(getAppContext()) / 2;
            collapsedHeight = pullContainer.getMeasuredHeight();
            containerTop = movingPartsContainer.getTop();

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)
                    movingPartsContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(rl.width, rl.height);
            layoutParams.leftMargin = rl.leftMargin;
            layoutParams.topMargin = containerTop;
            movingPartsContainer.setLayoutParams(layoutParams);
        }

        // Once any of these conditions holds, resizing stays blocked for the rest of the pull.
        if (expanded || frozen || (heightAnimation != null && heightAnimation.isRunning())) {
            canResize = false;
        }

        if (pb != null) {
            // Offset 0 means the pull was released: the playback layout animates back to half its
            // width over 250 ms and the pull container collapses without triggering a refresh.
            if (newOffset == 0) {
                if (expandAnimation == null) {
                    expandAnimation = new TrackAnimation(this, getPlaybackLayout());
                }

                expandAnimation.setAnimationValues(pb.height, pb.width / 2, 250);
                expandAnimation.start();
                animateHeight(cp, false);
            } else {
                if (expandAnimation != null) {
                    expandAnimation.cancel();
                }

                // Height starts at half the width plus the golden-section value for this offset
                // and is capped at the full width; with a width of 1080 it stays between 540 and
                // 1080.
                pb.height = (int) Math.min((double) pb.width, CommonsViewUtils.computeGoldenSection(newOffset, maxHeight) + (double) (pb.width / 2));

                if (pendingResize) {
                    // Shifts the moving parts down by the same amount the playback layout grew
                    // past half the screen width.
                    setContainerOffset(pb.height - halfScreenWidth);
                }

                if (canResize && !expanded) {
                    // Marking the dot expandable makes startSpin skip the spinner during the pull.
                    nowDot.setExpandable(true);
                    cp.height = collapsedHeight + (int) CommonsViewUtils.computeGoldenSection(newOffset, maxHeight);

                    applyExpandSize(cn, newOffset);

                    // Once the pull container is taller than a third of the playback width, the
                    // listener is told the cover changed and the expand animation runs, which also
                    // sets expanded and blocks further resizing.
                    if (cp.height > getPlaybackLayout().getMeasuredWidth() / 3) {
                        expandListener.onCoverChanged();
                        animateHeight(cp, true);
                    }

                    pullContainer.setLayoutParams(cp);
                    nowDot.setLayoutParams(cn);
                }

                getPlaybackLayout().setLayoutParams(pb);
            }
        }
    }

    void setContainerOffset(int offset) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) movingPartsContainer.getLayoutParams();
        // The offset always counts from the top cached on the first call, not from the current
        // margin, so repeated calls do not add up.
        layoutParams.topMargin = containerTop + offset;
        movingPartsContainer.setLayoutParams(layoutParams);
    }

    /**
     * Scales the dot with the offset relative to a third of the playback width; for example with
     * width 1080 that third is 360, so at offset 180 the dot becomes 80% taller and 10% narrower
     * than its default size.
     */
    void applyExpandSize(ViewGroup.LayoutParams cn, int newOffset) {
        float layoutThird = getPlaybackLayout().getMeasuredWidth() / 3;
        float horizontal = nowDot.getDefaultHeight() * (1.6f * newOffset / layoutThird);
        float vertical = nowDot.getDefaultWidth() * (newOffset * 0.2f / layoutThird);
        cn.height = nowDot.getDefaultHeight() + (int) horizontal;
        cn.width = nowDot.getDefaultWidth() - (int) vertical;
    }

    private void animateHeight(ViewGroup.LayoutParams cp, boolean animated) {
        // Nothing to animate when the container already has its collapsed height.
        if (cp.height == collapsedHeight) {
            return;
        }

        if (heightAnimation == null) {
            heightAnimation = new ExpandCircleAnimation(this, pullContainer);
        }

        // Runs at most once per pull, since it clears canResize itself; a triggered expand takes
        // 150 ms and a collapse on release takes 250 ms.
        if (canResize && !expanded) {
            canResize = false;
            heightAnimation.setAnimationValues(cp.height, collapsedHeight, animated ? 150 : 250, animated);
            heightAnimation.start();

            // Only the triggered expand marks the row expanded and clears pending work; a collapse
            // on release does neither.
            if (animated) {
                expanded = true;
                clearPending();
            }
        }
    }

    /**
     * A progress of -1 or 1 or more ends the pull display, while values from 0 up to just below 1
     * show the bar with the message.
     */
    public void setEntryProgress(float progress, String progressMessage) {
        this.pullProgress = progress;
        this.progressMessage = progressMessage;
        updateCoverInfo(true);
    }

    public void setSearchShown(boolean showSearch) {
        this.searchShown = showSearch;
        updateLoadingState();
    }

    private void updateLoadingState() {
        // The row counts as expanded while search is shown or the cover is loading; for example,
        // if search closes while a cover still loads, the spinner keeps running.
        boolean should_expand = (searchShown || loadingCover);

        if (expanded == should_expand) {
            return;
        }

        expanded = should_expand;
        // A resize is queued only when the playback layout is at rest at half the screen width;
        // before the first offset, halfScreenWidth is 0 and nothing is queued.
        if (halfScreenWidth != 0 && getPlaybackLayout().getMeasuredHeight() == halfScreenWidth) {
            pendingResize = expanded;
        }

        if (expanded) {
            startSpin();
        } else {
            if (!rotationStopped) {
                // Posted to the dot's message queue so it runs after the view has handled its
                // current frame; the flag keeps the reverse transition from running twice.
                nowDot.post(this::reverseNowDotTransition);
                rotationStopped = true;
            }

            // A repeat count of 0 lets the spin finish its current turn and stop, and the spinner
            // is then hidden.
            spinAnimation.setRepeatCount(0);
            nowDotSpinner.setVisibility(View.INVISIBLE);
        }
    }

    private void reverseNowDotTransition() {
        try {
            ((TransitionDrawable) nowDot.getDrawable()).reverseTransition(300);
        } catch (Exception e) {
            nowDot.setImageResource(R.drawable.moment_dot_now_full);
        }
    }

    final void startSpin() {
        // While the height animation runs, or during a pull that marked the dot expandable, no
        // spinner starts; nothing here retries later, so the next call to updateLoadingState has
        // to start it.
        if (heightAnimation != null && heightAnimation.isRunning()) {
            return;
        }

        if (frozen || nowDot.isExpandable()) {
            return;
        }

        if (rotationStopped) {
            nowDot.post(this::startNowDotTransition);
            rotationStopped = false;
        }

        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        nowDotSpinner.setVisibility(View.VISIBLE);
        nowDotSpinner.startAnimation(spinAnimation);
    }

    private void startNowDotTransition() {
        try {
            ((TransitionDrawable) nowDot.getDrawable()).startTransition(300);
        } catch (Exception e) {
            // The fallback for the forward transition is the non-full dot, while the reverse uses
            // the full dot.
            nowDot.setImageResource(R.drawable.moment_dot_now);
        }
    }

    private void updateCoverInfo(boolean animated) {
        // A pull shows progress only from 0 up to just below 1 and outside search mode; the -1
        // default and a finished value of 1 both hide it.
        boolean pulling = pullProgress >= 0 && pullProgress < 1 && feedMode2 != FeedMode.SEARCH;

        updateWeatherText();

        setProgressVisible(pulling);
        if (pulling) {
            setProgress(pullProgress);
            fetchBitmap(progressMessage == null ? "" : progressMessage);
        }
        // City and weather visibility is set only on animated updates; other callers leave it to
        // updateWeatherText's fades.
        if (animated) {
            cityView.setVisibility(pulling || coverInfo == null ? View.INVISIBLE : View.VISIBLE);
            weatherView.setVisibility(pulling || coverInfo == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public FeedMode getFeedMode() {
        return this.feedMode2;
    }

    public void updateToggleIcon() {
        // SEARCH uses the same toggle icon as NORMAL; only CIRCLE and FRIENDS get icons of their
        // own.
        switch (getFeedMode()) {
            case NORMAL:
            case SEARCH:
                innerCircleToggle.setImageDrawable(friendOffIcon);
                break;
            case CIRCLE:
                innerCircleToggle.setImageDrawable(innerCircleOnIcon);
                break;
            case FRIENDS:
                innerCircleToggle.setImageDrawable(friendIcon);
                break;
        }
    }

    public ViewGroup getSearchView() {
        return searchView;
    }

    public void setCoverInfo(CoverInfo coverInfo) {
        this.coverInfo = coverInfo;

        updateWeatherText();
    }

    private void updateWeatherText() {
        boolean pulling = pullProgress >= 0 && pullProgress < 1;
        // Fades out city and weather during a pull, in search mode or without cover info, but only
        // when the weather text is not already invisible, so the fade does not repeat.
        if (pulling || feedMode2 == FeedMode.SEARCH || coverInfo == null) {
            if (weatherView.getVisibility() != View.INVISIBLE) {
                animateOut(weatherView);
                animateOut(cityView);
            }
        } else if (coverInfo != null) {
            // The fade-in plays only when the text was invisible before, so a refresh of text that
            // is already shown does not flash.
            boolean shouldAnimate = weatherView.getVisibility() == View.INVISIBLE;
            weatherView.setVisibility(View.VISIBLE);
            cityView.setVisibility(View.VISIBLE);

            cityView.setText(coverInfo.geoData.city);
            String drawable = null;
            Time time = new Time();
            time.setToNow();
            int hour = time.hour;
            int minute = time.minute;
            // The local time becomes an hhmm number; for example 14:05 gives 1405, which falls in
            // the afternoon range.
            int now = hour * 100 + minute;
            String timeOfDay = null;
            if (now >= 500 && now < 700) {
                timeOfDay = getAppContext().getResources().getString(R.string.early_morning);
            } else if (now >= 700 && now < 1200) {
                timeOfDay = getAppContext().getResources().getString(R.string.morning);
            } else if (now >= 1200 && now < 1230) {
                timeOfDay = getAppContext().getResources().getString(R.string.noon);
            } else if (now >= 1230 && now < 1700) {
                timeOfDay = getAppContext().getResources().getString(R.string.afternoon);
            } else if (now >= 1700 && now < 2000) {
                timeOfDay = getAppContext().getResources().getString(R.string.evening);
            } else if (now >= 2000 && now < 2350) {
                // From 2350 through 0009 every branch above fails and the final else picks
                // midnight; from 0010 up to 0459 the nested check picks late night.
                timeOfDay = getAppContext().getResources().getString(R.string.night);
            } else if (now < 2350 && now >= 10) {
                if (now >= 10 && now < 500) {
                    timeOfDay = getAppContext().getResources().getString(R.string.late_night);
                }
            } else {
                timeOfDay = getAppContext().getResources().getString(R.string.midnight);
            }

            // Float.MIN_VALUE marks a missing temperature
            if (Locale.getDefault().equals(Locale.US)) {
                if (coverInfo.weather.temperatureF != null && coverInfo.weather.temperatureF.floatValue() != Float.MIN_VALUE) {
                    String degrees = getAppContext().getResources().getString(R.string.weather_fahrenheit, Integer.valueOf(Math.round(coverInfo.weather.temperatureF.floatValue())));
                    drawable = degrees;
                }
            } else if (coverInfo.weather.temperatureC != null && coverInfo.weather.temperatureC.floatValue() != Float.MIN_VALUE) {
                String degrees = getAppContext().getResources().getString(R.string.weather_celsius, Integer.valueOf(Math.round(coverInfo.weather.temperatureC.floatValue())));
                drawable = degrees;
            }

            // Without a usable temperature only the time of day is shown; otherwise the time of
            // day and temperature are joined by the stats delimiter, for example the afternoon
            // label, the delimiter, then the rounded degrees.
            weatherView.setText(drawable != null ? (timeOfDay + getAppContext().getResources().getString(R.string.user_stats_delimiter) + drawable) : timeOfDay);

            if (shouldAnimate) {
                weatherView.startAnimation(fadeAnimation);
                cityView.startAnimation(fadeAnimation);
            }
        }
    }

    @Override
    public void onFeedModeChanged(final FeedMode newFeedMode, final FeedMode oldFeedMode) {
        // Changes coming from the controller are always animated.
        setFeedMode(newFeedMode, true);
    }

    @Override
    protected void updateImage() {
        // Only covers in the live processing state are loaded; any other state gets a dark gray
        // placeholder and cancels an earlier load.
        if (cover != null && cover.state == ServerProcessingState.live) {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }

            // The spinner starts before the request, and doFinally clears the flag whether the
            // load succeeds, fails or is disposed.
            loadingCover = true;
            updateLoadingState();

            loadDisposable = Observable.create(this::loadMediumImage)
                    .retry(2L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::onImageLoadFinished)
                    .subscribe(this::showBitmap, this::showImageError);
        } else {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            imageView.setImageResource(R.drawable.dark_gray);
        }

        // Darkens plain image views with a 20% black filter; a CoverImageView is left without it.
        if (!(imageView instanceof CoverImageView)) {
            imageView.setColorFilter(App.getAppContext().getResources().getColor(R.color.path_black_20),
                                     PorterDuff.Mode.DARKEN);
        }

        playbackLayout.setVisibility(View.VISIBLE);

        // Posted to the handler so the banner check runs after the current update finishes, not
        // inside it.
        ThreadUtil.getHandler().post(this::updateVerifyBanner);
    }

    private void loadMediumImage(ObservableEmitter<Bitmap> emitter) {
        String url;
        // useMediumImage picks between the cover's medium and small URL.
        if (useMediumImage) {
            url = cover.mediumUrl;
        } else {
            url = cover.smallUrl;
        }

        // Runs on the io scheduler, so the blocking load does not hold up the main thread.
        Bitmap ret = HttpCachedImageLoader.getImageloader().loadImageSync(url);
        if (ret == null) {
            // A load already disposed by a newer one drops its error (RxJava would hand it to the crash handler).
            emitter.tryOnError(new RuntimeException("load fail " + url));
            return;
        }

        // One bitmap and then completion; subscribers never get more than one item per load.
        emitter.onNext(ret);
        emitter.onComplete();
    }

    /**
     * Runs for success, error and disposal alike, so the loading flag cannot be left set.
     */
    private void onImageLoadFinished() {
        loadingCover = false;
        updateLoadingState();
    }

    private void showBitmap(Bitmap bitmap) {
        // Guards against a missing image view when the result arrives.
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void showImageError(Throwable error) {
        // Any failure after the retries shows the same dark gray placeholder as a cover that is
        // not live.
        if (imageView != null) {
            imageView.setImageResource(R.drawable.dark_gray);
        }
    }
}
