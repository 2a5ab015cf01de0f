package com.path.activities.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.MixedFeedDataAdapter;
import com.path.activities.feed.dataAdapters.UserFeedDataAdapter;
import com.path.activities.feed.source.FeedModeListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.activities.support.SleepNotificationController;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.controllers.CoverController;
import com.path.base.dialog.LocationSettingsDialog;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.CameraController;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.views.ObservableListView;
import com.path.controllers.FeedController;
import com.path.controllers.SettingsController;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.HomeUri;
import com.path.internaluri.providers.SearchUri;
import com.path.internaluri.providers.users.UserFeedUri;
import com.path.server.path.model2.Announcement;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.User;
import com.path.util.FeedSearchUtil;
import com.path.util.WorkoutMapFactory;
import com.path.views.helpers.DeluxeEmotionPicker;
import com.path.views.search.FeedSearchTermsContainer;
import com.path.views.search.FeedSearchView;

import javax.inject.Inject;

/**
 * The home timeline and a user's feed: one list of moments under the cover, with the footer,
 * the clock beside the list, the feed search and the emotion picker. The parts share one
 * FeedStateManager, which hands them the feed's mode, type, data source and lifecycle.
 */
public class PersistentFeedFragment extends RxBaseFragment implements FeedModeListener {
    private static final String ARG_NEW_USER = "isNewUser";
    private static final String KEY_FEED_STATE = "feedState";
    private static final int REQUEST_COVER_CAMERA = 2;
    private static final int REQUEST_COVER_GALLERY = 3;
    private static final int REQUEST_COVER_EDITOR = 5;

    @Inject FeedController feedController;
    @Inject SettingsController settingsController;
    @Inject CoverController coverController;
    @Inject CameraController cameraController;
    @Inject AnalyticsReporter analyticsReporter;

    ObservableListView listView;
    View timelineTrack;
    View activityOverlay;
    FeedSearchTermsContainer feedSearchTermsContainer;
    ViewGroup feedSearchContainer;

    final FeedStateManager feedStateManager = new FeedStateManager();
    ViewGroup rootView;
    MomentFeedAdapter feedAdapter;
    FeedCoverController feedCoverController;
    FeedFooterController footerController;
    FeedListClock clock;
    FeedSearchUtil searchUtil;
    DeluxeEmotionPicker emotionPicker;
    LocationSettingsDialog locationSettingsDialog;

    /**
     * The home timeline in the main screen; isNewUser tells the feed that the user has just
     * signed up.
     */
    public static Intent homeFeedIntent(Context context, boolean isNewUser) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_NEW_USER, isNewUser);
        return BaseActivity.createIntent(context, MainActivity.class, PersistentFeedFragment.class, new HomeUri(), args);
    }

    public static Intent userFeedIntent(Context context, User user) {
        return BaseActivity.createIntent(context, PortraitFragmentActivity.class, PersistentFeedFragment.class, new UserFeedUri(user), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.persistent_feed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup) view;
        Activity activity = getActivity();

        Bundle args = getArguments();
        feedStateManager.setNewUser(args != null && args.getBoolean(ARG_NEW_USER, false));
        InternalUriProvider uri = uriProvider != null ? uriProvider : new HomeUri();
        Bundle feedState = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_FEED_STATE);
        FeedDataAdapter dataAdapter = feedStateManager.restoreState(uri, feedState);
        if (dataAdapter == null) {
            dataAdapter = createDataAdapter();
        }
        feedStateManager.attachToView(listView);

        SearchUri searchUri = feedStateManager.getInternalUriProvider(SearchUri.class);
        feedCoverController = new FeedCoverController(this, feedStateManager, new PullToRefreshListener(this), listView,
                searchUri != null ? searchUri.getQuery() : null);
        footerController = new FeedFooterController(feedStateManager, listView, getInflater(),
                v -> feedAdapter.refreshVisible(), v -> feedAdapter.pullToRefresh());
        feedAdapter = new CoverstoryFeedRow(this, activity, feedStateManager, dataAdapter,
                new WorkoutMapFactory(activity, view), uri, listView);
        listView.setAdapter(feedAdapter);
        listView.setRecyclerListener(feedAdapter);
        clock = new FeedListClockValueProvider(this, feedStateManager, listView, rootView);

        FeedSearchView feedSearchView = (FeedSearchView) feedSearchContainer.getChildAt(0);
        searchUtil = new LocationSearchUtil(this, feedStateManager, activity.getActionBar(), feedSearchTermsContainer,
                feedSearchView, view.findViewById(R.id.feed_search_scroll_view), view);
        // Registering again is a no-op that hands back the search state saved with the feed.
        searchUtil.restoreState(feedStateManager.registerListener(searchUtil));

        emotionPicker = new DeluxeEmotionPicker(rootView, listView, feedAdapter,
                feedStateManager.getFeedType(), feedStateManager.getFeedMode());
        feedStateManager.registerListener(emotionPicker);
        if (feedStateManager.getUserId() == null) { // the home timeline: its screen folds the tab bar while it searches
            feedStateManager.registerListener(activity);
        }
        feedStateManager.registerListener(this);

        // The adapter restored with the feed state is already set; a new one is handed to every
        // part here.
        feedStateManager.setDataAdapter(dataAdapter);
    }

    /**
     * setFeedMode clears the data adapter so that the new mode's parts hand on theirs: the search sets its own,
     * and leaving it hands the feed's back.
     */
    @Override
    public void onFeedModeChanged(FeedMode feedMode, FeedMode prevFeedMode) {
        if (feedMode != FeedMode.SEARCH) {
            feedStateManager.setDataAdapter(createDataAdapter());
        }
    }

    /**
     * A user uri reads that user's feed; everything else reads the home timeline.
     */
    private FeedDataAdapter createDataAdapter() {
        String userId = feedStateManager.getUserId();
        if (userId != null) {
            return new UserFeedDataAdapter(userId);
        }
        return new MixedFeedDataAdapter(Feed.MIXED_FEED_ID);
    }

    /**
     * Shows or hides the sleep/support notice at the top of the home timeline.
     */
    public void updateSuggestions(SleepNotificationController notification, boolean pending) {
        if (feedCoverController != null) {
            feedCoverController.setHeaderState(notification, pending);
        }
    }

    /**
     * Lets the user take or pick a new cover photo; the result comes back to onActivityResult.
     */
    void showCoverDialog() {
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder(this, REQUEST_COVER_CAMERA, REQUEST_COVER_GALLERY, REQUEST_COVER_EDITOR, false)
                .setUrl(getString(R.string.set_cover_dialog_title))
                .setFlagTwo(false)
                .setAllowMemoryCache(false);
        cameraController.launchCameraOrPicker(requestBuilder, this::onActivityResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_COVER_CAMERA:
                cameraController.handleCameraResult(CameraController.ActionType.PHOTO, resultCode, data, new ShareUriCallback(this));
                break;
            case REQUEST_COVER_GALLERY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    coverController.uploadCoverWithStickers(data.getData(), null);
                }
                break;
            case REQUEST_COVER_EDITOR:
                cameraController.handleActivityResult(resultCode, data, new StickerShareCallback(this));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        feedStateManager.notifyStart();
    }

    /** The home timeline shows the announcements for the feed; a user's feed shows none. */
    @Override
    protected Announcement.Domain getAnnouncementDomain() {
        return feedStateManager.getUserId() == null ? Announcement.Domain.feed : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        feedStateManager.notifyResumeRefresh();
    }

    @Override
    public void onPause() {
        feedStateManager.notifyPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        feedStateManager.notifyStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle(KEY_FEED_STATE, feedStateManager.saveState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        feedStateManager.notifyDestroy();
        feedStateManager.unregisterListener(getActivity());
        if (emotionPicker != null) {
            emotionPicker.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if (feedStateManager.restorePreviousMode()) {
            return true;
        }
        return super.onBackPressed();
    }
}
