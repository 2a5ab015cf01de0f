/*
 * Hosts the main screen: a four-tab bar over a view pager, an action bar whose store and message
 * items carry badges, and a chooser menu. onCreate builds the tabs, registers for bus events and
 * creates the chooser, and the first onPostResume sets the pager adapter after a short delay and
 * queues background jobs. Message and activity events update the count fields and call
 * invalidateOptionsMenu, after which onPrepareOptionsMenu redraws the badges and may bounce the
 * message icon. onResume and onPause add and drop the activity and navigation subscriptions, and
 * feed mode changes resize the tab bar and switch paging.
 */
package com.path.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;
import com.path.R;
import com.path.activities.feed.FeedMode;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.activities.feed.source.FeedModeListener;
import com.path.activities.support.SleepNotificationController;
import com.path.base.App;
import com.path.base.activities.ActivityCallbacks;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.AnnouncementController;
import com.path.base.controllers.SettingsController;
import com.path.base.controllers.StoreController;
import com.path.base.events.DebugMessageEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.ActivityHost;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.HeightAnimation;
import com.path.base.util.ThreadUtil;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.BadgedActionItem;
import com.path.base.views.NavigationTabView;
import com.path.base.views.SwipeLimitedViewPager;
import com.path.base.views.TabLayout;
import com.path.base.views.helpers.ActionBarHelper;
import com.path.camera.CoverStoryMainActivity;
import com.path.common.util.Logger;
import com.path.controllers.ActivityController;
import com.path.events.activity.ActivitiesUpdatedEvent;
import com.path.events.activity.ExploreTabBadgeEvent;
import com.path.events.activity.RecentActivityUpdatedEvent;
import com.path.events.message.GetUnreadMessageCountEvent;
import com.path.events.ui.ThemeChangedEvent;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.HomeUri;
import com.path.internaluri.providers.NotificationsUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.jobs.FetchSentencesJob;
import com.path.jobs.NormalJobManager;
import com.path.server.path.response2.SettingsResponse;
import com.path.talk.controllers.message.MessageController;
import com.path.events.messaging.UnreadMessageCountChangedEvent;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.talk.jobs.messaging.CountUnreadMessagesJob;
import com.path.jobs.message.PendingMessageCountJob;
import com.path.util.EventManager;
import com.path.util.GoogleNativeAdManager;
import com.path.util.InMobiNativeManager;
import com.path.util.NativeAdManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Calendar;

public class MainActivity extends BaseActivity implements FeedModeListener, ActivityHost {

    /**
     * Consumed once by onResume, which clears it and then selects the page with that index.
     */
    public static Integer pendingMessageBadge;
    SwipeLimitedViewPager viewPager;
    TabLayout tabLayout;

    /**
     * The chooser menu.
     */
    MainChooserCallbacks navigationController;

    /**
     * The root Activity content View.
     */
    View contentView;

    /**
     * Action views of the store and message menu items, set in onCreateOptionsMenu. They stay null
     * until the menu is inflated, which is why every badge update checks them.
     */
    private BadgedActionItem messageItem;
    private BadgedActionItem storeItem;

    /**
     * refreshActiveTab acts only when the pager's current item equals this value; the constructor
     * starts it at -1, which matches no page.
     */
    int activeTabIndex;
    int currentPageIndex;

    private PersistentFeedFragment feedFragment;
    SleepNotificationController supportController;

    /**
     * Makes the work in onPostResume run once per activity instance.
     */
    private boolean postResumeDone;
    /**
     * The message badge shows the larger of this and unreadMessageCount; each count event sets one
     * of them and zeroes the other.
     */
    private int pendingMessageCount;
    private int unreadMessageCount;
    /**
     * Set to 1 by count events and requestMenuRefresh. animateMessageBadge plays only while it is
     * positive and resets it to 0, so each request bounces the icon at most once.
     */
    private int badgeAnimationPending = 0;

    public MainActivity() {
        pendingMessageCount = 0;
        activeTabIndex = -1;
        currentPageIndex = -1;
    }

    /**
     * Handed to SleepNotificationController so it can close the chooser.
     */
    final Runnable dismissChooserRunnable = () -> dismissChooser();

    private void dismissChooser() {
        if(navigationController != null) navigationController.dismiss(true);
    }

    public static Intent createIntent(Context context, Class<? extends Activity> activityClazz) {
        return new Intent(context, activityClazz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerfAnalyzer.logEventSinceAppStart("MainActivity#onCreate.start");
        // The store badge follows the unread activity count; RecentActivityUpdatedEvent updates it.
        updateStoreBadge(App.get(ActivityController.class).getUnreadCount());
        App.get(ActivityController.class).fetchActivities(true);

        CoverStoryMainActivity.lastInstance = null;
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
        InMobiNativeManager.getInstance().setActivity(this);
        AnnouncementController.getInstance();
        EventManager.refreshCurrentEvent(this);
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        // The beige background is put on the content frame before the layout is set; the field is
        // assigned from a fresh lookup after setContentView.
        View contentView = findViewById(android.R.id.content);
        contentView.setBackgroundColor(getResources().getColor(R.color.beige));
        setContentView(R.layout.viewpager_fragment_activity);
        this.contentView = findViewById(android.R.id.content);
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        viewPager = (SwipeLimitedViewPager) findViewById(R.id.fragment_viewpager);
        tabLayout.getViewTreeObserver().addOnPreDrawListener(new FeedRectPreDrawListener(this));
        setProgressBarIndeterminateVisibility(false);
        setupActionBarLogo();

        if (actionBarHelper != null) {
            actionBarHelper.attachActivity(this);
        }

        // One listener object receives both tab selections and pager page changes.
        MainPagerListener pagerListener = new MainPagerListener(this);
        // Tab order fixes the page indexes by icon: 0 timeline, 1 explore, 2 friends, 3 moments.
        // The explore badge handler relies on index 1.
        tabLayout.addTab(new NavigationTabView(tabLayout, R.drawable.navi_icon_timeline_selector));
        tabLayout.addTab(new NavigationTabView(tabLayout, R.drawable.navi_icon_explore_selector));
        tabLayout.addTab(new NavigationTabView(tabLayout, R.drawable.navi_icon_friends_selector));
        tabLayout.addTab(new NavigationTabView(tabLayout, R.drawable.navi_icon_moments_selector));
        tabLayout.setOnTabChangedListener(pagerListener);
        viewPager.addOnPageChangeListener(pagerListener);
        // A limit of 3 on each side keeps all four pages alive, so getPageFragment can find any of
        // them by tag.
        viewPager.setOffscreenPageLimit(3);
        currentPageIndex = 0;
        // Only on a fresh start: a missing URI defaults to a plain HomeUri, and a popover URI
        // carried by the home URI is opened on top.
        if (savedInstanceState == null) {
            Class<? extends RxBaseFragment> fragmentClazz = getFragmentClass();
            InternalUriProvider uri = getUri(InternalUriProvider.class);
            if (uri == null) {
                uri = new HomeUri();
            }

            if (fragmentClazz != null) {
                HomeUri homeUri = InternalUri.safeConvert(uri, HomeUri.class);
                if (homeUri != null && homeUri.getPopoverUri() != null) {
                    getHelper().openUri(homeUri.getPopoverUri(), false);
                }
            }
        }
        // These subscriptions last for the whole activity, unlike the activity events that
        // onResume registers and onPause removes.
        EventBus.getDefault().register(this, GetUnreadMessageCountEvent.class, UnreadMessageCountChangedEvent.class, ThemeChangedEvent.class, UpdatedConversationEvent.class, ExploreTabBadgeEvent.class);
        initNavigationController();
        // After 7 seconds the menu is rebuilt with the animation flag set, so a positive message
        // badge bounces then.
        ThreadUtil.postDelayed2(() -> MainActivity.this.requestMenuRefresh(), 7000L);

        PerfAnalyzer.logEventSinceAppStart("MainActivity#onCreate.end");
    }

    public void onEventMainThread(final DebugMessageEvent event) {
    }

    /**
     * Keeps the store badge in step with the activity controller's unread count; this event only
     * arrives while the activity is resumed.
     */
    public void onEventMainThread(RecentActivityUpdatedEvent event) {
        updateStoreBadge(App.get(ActivityController.class).getUnreadCount());
    }

    /**
     * No effect until onCreateOptionsMenu has created storeItem.
     */
    private void updateStoreBadge(Long count) {
        if (storeItem != null) {
            storeItem.setBadgeCount(count);
        }
    }

    private void requestMenuRefresh() {
        badgeAnimationPending = 1;
        invalidateOptionsMenu();
    }

    /**
     * The first resume defers pager adapter creation by 300 ms and starts message count, product,
     * sentence and network work; later resumes skip all of it.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!postResumeDone) {
            ThreadUtil.postDelayed2(() -> MainActivity.this.setupPagerAdapter(), 300L);
            NormalJobManager.getInstance().addJob(new PendingMessageCountJob());
            NormalJobManager.getInstance().addJob(new CountUnreadMessagesJob());
            StoreController.getInstance().requestProductUpdate(false);
            NormalJobManager.getInstance().addJob(new FetchSentencesJob());
            NetworkStatsUtil.pingServer();
            postResumeDone = true;
        }
    }

    private void setupPagerAdapter() {
        if (viewPager != null) {
            MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Runs in onCreate and again on every resume, re-applying the hidden icon, the logo and the
     * up-click handler.
     */
    private void setupActionBarLogo() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setIconVisible(false);
            actionBarHelper.setIcon(R.drawable.menu_icon_logo_with_margin);
            actionBarHelper.setUpClickListener(view -> onLogoClicked(view));
        }
    }

    private void onLogoClicked(View v) {
        MainActivity.this.refreshActiveTab();
    }

    /**
     * Replaces the action bar helper with one built for the current action bar after a theme
     * change.
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        actionBarHelper = ActionBarHelper.create(this, getActionBar());
    }

    /**
     * Both items use custom BadgedActionItem action views, which do not route taps to
     * onOptionsItemSelected, so each one gets the menu item's icon and its own click listener. A
     * tap on the store item opens notifications.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.menu_store);
        if (item != null) {
            storeItem = (BadgedActionItem) item.getActionView();
            if (storeItem != null) {
                storeItem.setIcon(item.getIcon());
                storeItem.setOnClickListener(view -> onNotificationsClicked(view));
            }
        }
        item = menu.findItem(R.id.menu_message);
        if (item != null) {
            messageItem = (BadgedActionItem) item.getActionView();
            if (messageItem != null) {
                messageItem.setIcon(item.getIcon());
                messageItem.setOnClickListener(view -> onMessageClicked(view));
            }
        }
        return true;
    }

    private static void onNotificationsClicked(View v) {
        NavigationBus.postInternalUriEvent(new NotificationsUri());
    }

    /**
     * Besides opening messaging, logs the MessageHome event with source gnb and the current hour
     * of day, 0 to 23.
     */
    private static void onMessageClicked(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.MESSAGING));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessageHome, "from", "gnb", "hour_of_day", java.util.Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Runs after each invalidateOptionsMenu. For example, unread 2 and pending 5 give a badge of
     * 5. A null sharing setting counts as false and shows only the new marker; when the setting is
     * true, the number is shown and a positive count may bounce the icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (storeItem != null) {
            storeItem.setBadgeCount(App.get(ActivityController.class).getUnreadCount());
        }
        if (messageItem != null) {
            SettingsController sController = SettingsController.getInstance();
            SettingsResponse.Settings.AppSettings userSettings = sController.loadSettings(false).getAppSettings();
            int badgeCount = unreadMessageCount > pendingMessageCount ? unreadMessageCount : pendingMessageCount;
            boolean badgeOnGnb = Boolean.TRUE.equals(userSettings.sharing.notificationsSharingMessage);

            if (badgeOnGnb) {
                messageItem.setBadgeCount(badgeCount);
                if (badgeCount > 0) {
                    animateMessageBadge();
                }
            } else {
                messageItem.setBadgeNew(badgeCount > 0);
            }
        }
        return true;
    }

    /**
     * Each resume re-registers the activity and navigation subscriptions dropped in onPause, and
     * invalidates the menu so the badges reflect counts that changed in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupActionBarLogo();
        EventBus.getDefault().register(this, ActivitiesUpdatedEvent.class, RecentActivityUpdatedEvent.class);
        NavigationBus.register(this);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
        invalidateOptionsMenu();
        if (navigationController != null) {
            navigationController.resume();
        }

        Intent intent = getIntent();
        // The extra is removed before the delayed open, so a later resume with the same intent
        // does not open the target again.
        if (intent != null && intent.hasExtra("postLaunchTargetUri")) {
            final Serializable uriProvider = getIntent().getSerializableExtra("postLaunchTargetUri");
            intent.removeExtra("postLaunchTargetUri");
            ThreadUtil.postDelayed2(new Runnable() {
                public void run() {
                    MainActivity.this.openInternalUri(uriProvider);
                }
            }, 300L);
        }

        if (pendingMessageBadge != null) {
            final Integer page = pendingMessageBadge;
            pendingMessageBadge = null;
            ThreadUtil.post2(() -> MainActivity.this.selectPage(page));
        }

        // The sleep notification popup is started 500 ms after each resume; the controller itself
        // is created only once.
        ThreadUtil.postDelayed2(() -> MainActivity.this.initSupportPopup(), 500L);
    }

    /**
     * Any failure is logged instead of thrown, including an extra that is not an
     * InternalUriProvider and so fails the cast.
     */
    private void openInternalUri(Serializable uriProvider) {
        try {
            getHelper().openUri((InternalUriProvider) uriProvider, false);
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * After the page switch, a page fragment that implements ActivityCallbacks is told to update
     * its toolbar.
     */
    private void selectPage(Integer page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
            Fragment fragment = getPageFragment(page);
            if (fragment instanceof ActivityCallbacks) {
                ((ActivityCallbacks) fragment).onToolbarUpdate();
            }
        }
    }

    private void initSupportPopup() {
        if (supportController == null) {
            supportController = new SleepNotificationController(this, visible -> MainActivity.this.applyPopoverState(visible), dismissChooserRunnable);
        }
        supportController.resumeTicker();
    }

    /**
     * Passes the popup's visibility to the feed fragment on page 0, if that fragment exists yet.
     */
    private void applyPopoverState(boolean positive) {
        if (getPersistentFeedFragment() != null) {
            getPersistentFeedFragment().updateSuggestions(supportController, positive);
        }
    }

    /**
     * Mirrors onResume: activity and navigation events stop arriving while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this, ActivitiesUpdatedEvent.class, RecentActivityUpdatedEvent.class);
        NavigationBus.unregister(this);
        PerfAnalyzer.markAppInitialized();
    }

    /**
     * Releases the popup controller and the ad managers, runs database cleanup if it is due,
     * flushes analytics and unbinds the custom tabs service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (supportController != null) {
            supportController.release();
        }
        releaseResources();
        DatabaseHelper.getInstance().runGarbageCollectionIfDue();
        AnalyticsReporter.getInstance().flush();
        UrlPreviewHelper.getInstance().unbindCustomTabsService(this);
    }

    /**
     * Also called from onBackPressed on the first page, before onDestroy calls it again.
     */
    protected void releaseResources() {
        InMobiNativeManager.getInstance().clearActivity();
        NativeAdManager.getInstance().clear();
        GoogleNativeAdManager.getInstance().clear();
        InMobiNativeManager.getInstance().clear();
    }

    @Override
    public void onEventMainThread(NavigationBus.UpdateActionBarEvent updateActionBarEvent) {
        invalidateOptionsMenu();
    }

    /**
     * Tab 1 is the explore tab; its dot shows only for the NEW badge type and hides for any other.
     */
    public void onEventMainThread(ExploreTabBadgeEvent event) {
        ((NavigationTabView) tabLayout.getTab(1)).setBadgeVisible(event.badgeType == ExploreTabBadgeEvent.BadgeType.NEW);
    }

    /**
     * The event's count goes into pendingMessageCount and unread is zeroed, so the max in
     * onPrepareOptionsMenu yields exactly this value.
     */
    public void onEventMainThread(GetUnreadMessageCountEvent event) {
        pendingMessageCount = event.getUnreadMessageCount();
        unreadMessageCount = 0;
        badgeAnimationPending = 1;
        invalidateOptionsMenu();
    }

    /**
     * The reverse of the pending case: the unread count wins and pending is zeroed.
     */
    public void onEventMainThread(UnreadMessageCountChangedEvent event) {
        unreadMessageCount = event.getCount();
        pendingMessageCount = 0;
        badgeAnimationPending = 1;
        invalidateOptionsMenu();
        // The sticky event is removed once handled.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Only a last-message change recounts unread messages directly from MessageController; other
     * conversation updates leave the badge alone.
     */
    public void onEventMainThread(UpdatedConversationEvent event) {
        if (event.getUpdateType() == UpdatedConversationEvent.UpdateType.LAST_MESSAGE_CHANGED) {
            unreadMessageCount = MessageController.getInstance().countUnreadMessages();
            pendingMessageCount = 0;
            badgeAnimationPending = 1;
            invalidateOptionsMenu();
        }
    }

    /**
     * With from SEARCH, HeightAnimation gets 0 then navigation_height over 100 ms with no delay,
     * and paging is disabled. With to SEARCH, it gets navigation_height then 0 over 150 ms after a
     * 150 ms offset, and paging is enabled. If both are SEARCH the first branch wins; if neither
     * is, no animation runs.
     */
    @Override
    public void onFeedModeChanged(FeedMode from, FeedMode to) {
        boolean modeChanged = false;
        int height = 0;
        int toHeight = 0;
        int duration = 0;
        int startOffset = 0;

        // from is the new mode, to the one it replaced. Entering search folds the tab bar, stops
        // paging and returns to the first page; leaving it restores the bar after a 150 ms delay.
        if (from == FeedMode.SEARCH) {
            toHeight = getResources().getDimensionPixelSize(R.dimen.navigation_height);
            modeChanged = true;
            height = 0;
            duration = 100;
            startOffset = 0;
            viewPager.setPagingEnabled(false);

            if (currentPageIndex != 0) {
                viewPager.setCurrentItem(0);
            }
        } else if (to == FeedMode.SEARCH) {
            height = getResources().getDimensionPixelSize(R.dimen.navigation_height);
            modeChanged = true;
            duration = 150;
            toHeight = 0;
            startOffset = 150;
            viewPager.setPagingEnabled(true);
        }

        if (modeChanged) {
            HeightAnimation heightAnimation = new HeightAnimation(this.tabLayout, height, toHeight);
            heightAnimation.setDuration(duration);
            heightAnimation.setStartOffset(startOffset);
            this.tabLayout.startAnimation(heightAnimation);
        }

        // Chooser buttons are turned off only when entering search from another mode; all other
        // changes turn them on.
        if (from == FeedMode.SEARCH && to != FeedMode.SEARCH) {
            navigationController.updateButtons(false);
        } else {
            navigationController.updateButtons(true);
        }
    }

    /**
     * True only when the child view at the current item index is this very object; false when the
     * pager is missing or empty.
     */
    public boolean isCurrentPage(PageVisibilityListener page) {
        return viewPager != null
                && viewPager.getChildCount() > 0
                && viewPager.getChildAt(viewPager.getCurrentItem()) == page;
    }

    final void refreshActiveTab() {
        if (viewPager != null && viewPager.getCurrentItem() == activeTabIndex) {
            Fragment fragment = getPageFragment(activeTabIndex);
            if (fragment instanceof ActivityCallbacks) {
                ((ActivityCallbacks) fragment).onToolbarUpdate();
            }
        }
    }

    /**
     * Page 0 is expected to hold the feed; if that page is not a PersistentFeedFragment, the
     * cached value is returned, and it may be null.
     */
    public PersistentFeedFragment getPersistentFeedFragment() {
        // The cached feed fragment is looked up again when absent or no longer added.
        if (feedFragment == null || !feedFragment.isAdded()) {
            Fragment fragment = getPageFragment(0);
            if (fragment instanceof PersistentFeedFragment) {
                feedFragment = (PersistentFeedFragment) fragment;
            }
        }

        return feedFragment;
    }

    /**
     * Builds the tag format that the support FragmentPagerAdapter gives its pages,
     * android:switcher:<pager id>:<position>, so index 2 looks up the third page; it returns null
     * before that page exists.
     */
    Fragment getPageFragment(int index) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + index);
    }

    /**
     * An existing chooser is destroyed before it is replaced. The new one takes its items and
     * button rotation from EventManager, and its root view, when present, is passed to
     * EventManager too.
     */
    private void initNavigationController() {
        View rootView;
        if (navigationController != null) {
            navigationController.destroy();
        }
        navigationController = new MainChooserCallbacks(this, null, EventManager.createChooserItems());
        rootView = navigationController.getRootView();
        navigationController.getChooserButton().setRotationDegree(EventManager.getChooserRotationDegree());
        if (rootView != null) {
            EventManager.handleView(rootView);
        }
    }

    /**
     * The chooser gets the back press first. Otherwise, on page 0 the activity closes,
     * App.firstRun is set and ad resources are released; on any other page back returns to page 0.
     */
    @Override
    public void onBackPressed() {
        if (!navigationController.handleBackPressed()) {
            if (currentPageIndex == 0) {
                super.onBackPressed();
                App.firstRun = true;
                releaseResources();
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void animateMessageBadge() {
        if (messageItem == null) {
            return;
        }

        ImageView imageView = messageItem.getImageView();
        TextView textView = messageItem.getBadgeView();
        AnimatorSet bouncer = new AnimatorSet();

        // The flag is cleared here, so later menu refreshes do not replay the bounce until a count
        // event or requestMenuRefresh sets it again.
        if (badgeAnimationPending > 0 && !bouncer.isRunning()) {
            badgeAnimationPending = 0;

            // Each animator has nine keyframes spread over 1500 ms, about 187.5 ms apart. The icon
            // rises to -16 px and settles back with a short scaleY pulse, while the badge text
            // fades to 0.2 alpha and back to 1. All three start together.
            AnimatorSet iconBounceSlow = new AnimatorSet();
            iconBounceSlow.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", 0.0f, 0.0f, -16.0f, 3.0f, -10.0f, 1.0f, -5.0f, 0.0f, 0.0f));
            iconBounceSlow.playTogether(ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.0f, 1.1f, 0.9f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f));
            iconBounceSlow.playTogether(ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.7f, 0.3f, 0.2f, 0.2f, 0.2f, 0.3f, 0.5f, 1.0f));
            iconBounceSlow.setDuration(1500L);

            AnimatorSet iconBounceSlow1 = new AnimatorSet();
            iconBounceSlow1.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", 0.0f, 0.0f, -16.0f, 3.0f, -10.0f, 1.0f, -5.0f, 0.0f, 0.0f));
            iconBounceSlow1.playTogether(ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.0f, 1.1f, 0.9f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f));
            iconBounceSlow1.playTogether(ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.7f, 0.3f, 0.2f, 0.2f, 0.2f, 0.3f, 0.5f, 1.0f));
            iconBounceSlow1.setDuration(1500L);

            // The two identical sets play one after the other, so the whole bounce lasts 3000 ms.
            bouncer.playSequentially(iconBounceSlow, iconBounceSlow1);
            bouncer.start();
        }
    }
}
