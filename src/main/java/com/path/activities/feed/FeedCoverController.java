/*
 * Keeps the cover header at the top of the feed list in step with the feed. It picks and swaps the
 * header view for the feed type, loads and applies cover images, resizes the header between half
 * the screen and a compact search height, and plays the feed sounds. FeedStateManager calls it for
 * mode, type, state and lifecycle changes, and between onResumeRefresh and onStop it also takes
 * EventBus events for covers, locations, cover info, life-import progress and friend requests.
 * headerCover is the shared state: updateHeaderCover replaces it and resets the animator, and most
 * handlers act only when it is a FeedCoverRow.
 */
package com.path.activities.feed;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.activities.feed.source.FeedLifecycleListener;
import com.path.activities.feed.source.FeedModeListener;
import com.path.activities.feed.source.FeedState;
import com.path.activities.feed.source.FeedStateListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.activities.feed.source.FeedTypeListener;
import com.path.activities.feed.source.InitialLoadListener;
import com.path.activities.support.SleepNotificationController;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.CoverController;
import com.path.base.events.user.FetchedCoverInfoEvent;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.events.user.ReceivedUpdatedUserCoverEvent;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.Sounds;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.ObservableListView;
import com.path.base.views.ObservableListViewCallbacks;
import com.path.base.views.animation.HeaderAnimator;
import com.path.common.util.Bug;
import com.path.common.util.Logger;
import com.path.events.user.NewFriendRequestReceived;
import com.path.events.user.UpdatedLifeImporterProgressEvent;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.response2.LifeImportProgressResponse;
import com.path.util.VideoSourceProvider;
import com.path.views.cover.CoverHolder;
import com.path.views.cover.FeedCoverRow;
import com.path.views.cover.FriendCoverView;
import com.path.views.cover.Refreshable;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FeedCoverController implements FeedStateListener, FeedModeListener, FeedTypeListener, FeedLifecycleListener, InitialLoadListener, ObservableListViewCallbacks, Refreshable {
    private ListView listView;
    private String currentUserId;
    final FeedStateManager feedData;
    final FeedActionListener feedActions;
    private String searchQuery;
    CoverHolder headerCover;
    private Fragment fragment;
    private Sounds sounds;

    private HeaderAnimator animator;

    private SleepNotificationController headerInfo;
    private RelativeLayout searchHeader;

    private final int searchBarHeight;
    private final int searchBarMargin;
    private final int halfScreenHeight;
    private final int expandedHeight;
    private final int topMargin;

    public FeedCoverController(Fragment fragment, FeedStateManager feedData, FeedActionListener feedActions, ListView listView, String searchQuery) {
        this.fragment = fragment;
        this.feedData = feedData;
        this.feedActions = feedActions;
        this.searchQuery = searchQuery;
        this.listView = listView;
        currentUserId = UserSession.getInstance().getUserId();
        try {
            // A mixed-feed row is built up front and kept only on a MIXED feed with no list header
            // yet, a non-empty session user id and a cached cover; any failure in this block is
            // swallowed and leaves headerCover null for updateHeaderCover to fill later.
            FeedCoverRow feedHeaderView = createCoverView();
            if (feedData.getFeedType() == FeedType.MIXED && listView.getHeaderViewsCount() == 0) {
                if (feedHeaderView != null) {
                    String currentUserId = UserSession.getInstance().getUserId();
                    if (StringUtils.isNotEmpty(currentUserId)) {
                        Cover sessionUserCover = CoverController.getInstance().getCover(currentUserId);
                        if (sessionUserCover != null) {
                            feedHeaderView.setCover(sessionUserCover);
                            listView.addHeaderView(feedHeaderView.getRootView());
                            headerCover = feedHeaderView;
                        }
                    }
                }
            }
            // createCoverView registered the row as a feed listener, so a row that was not kept
            // must be unregistered or it would go on receiving feed callbacks.
            if (feedHeaderView != null && headerCover != feedHeaderView) {
                feedData.unregisterListener(feedHeaderView);
            }
        } catch (Throwable t) {
        }
        feedData.registerListener(this);
        sounds = new Sounds(fragment, new int[]{R.raw.feed_pull_refresh, R.raw.friend_request});

        // Example: a 1920-pixel-high screen gives halfScreenHeight 960, while expandedHeight is
        // the search bar plus one margin above and below plus the status bar height.
        halfScreenHeight = BaseViewUtils.getScreenHeight(App.getInstance()) / 2;
        searchBarHeight = (int) App.getInstance().getResources().getDimension(R.dimen.feed_search_bar_height);
        searchBarMargin = (int) App.getInstance().getResources().getDimension(R.dimen.feed_search_bar_margin);
        expandedHeight = searchBarHeight + 2*searchBarMargin + SystemBarTinter.getInstance(fragment.getActivity()).getStatusBarHeight(true);


        // With mode or type still null, building and sizing the header waits for the first
        // onFeedModeChanged or onFeedTypeChanged call.
        if (feedData.getFeedMode() != null && feedData.getFeedType() != null) {
            updateHeaderCover();
            // Sizes the header at once, with no animation: compact in SEARCH mode, half the screen
            // otherwise.
            animateCoverHeight(feedData.getFeedMode() == FeedMode.SEARCH, false);
        }

        topMargin = SystemBarTinter.getInstance(fragment.getActivity()).getStatusBarHeight(true);
    }

    @Override
    public void onResumeRefresh() {
        EventBus eventBus = EventBus.getDefault();
        // The main event and the four classes in the array are delivered to the onEventMainThread
        // overloads below, which run on the main thread.
        eventBus.register(this, FetchedUserCoverEvent.class,
                new Class[]{ReceivedUpdatedUserCoverEvent.class,
                Location.class,
                FetchedCoverInfoEvent.class,
                UpdatedLifeImporterProgressEvent.class});
        // Sticky registration delivers a friend-request event that was posted before this point,
        // so its sound still plays.
        eventBus.registerSticky(this, NewFriendRequestReceived.class);
        // Only a header that provides a video source has playback to restart.
        if (headerCover != null) {
            headerCover.resumeImage();
            if (headerCover instanceof VideoSourceProvider) {
                ((VideoSourceProvider) headerCover).getVideoSource().start();
            }
        }
    }

    @Override
    public void onStart() {}

    @Override
    public void onDestroy() {
        // A null cover makes refreshCover start a fresh load instead of applying a cover.
        refreshCover(null);
    }

    @Override
    public void onPause() {}

    /**
     * The state switch writes to the headerCover parameter, which in createCoverView may be a new
     * view not yet stored in the field.
     */
    private void updateLifeImportProgress(UpdatedLifeImporterProgressEvent e, FeedCoverRow headerCover) {
        if (!e.isSuccessful()) {
            return;
        }
        LifeImportProgressResponse response = e.getResponse();
        if (headerCover != null) {
            // calculating shows zero progress with the message, running shows the reported
            // percentage, and any other state passes -1 with no message.
            switch (response.getState()) {
                case calculating:
                    headerCover.setEntryProgress(0.0f, response.getMessage());
                    break;
                case running:
                    headerCover.setEntryProgress(response.getPercentage(), response.getMessage());
                    break;
                default:
                    headerCover.setEntryProgress(-1.0f, null);
                    break;
            }
        }
    }

    public void onEventMainThread(UpdatedLifeImporterProgressEvent e) {
        // Only the mixed-feed row shows life-import progress; friend covers ignore these events.
        if (headerCover instanceof FeedCoverRow) {
            updateLifeImportProgress(e, (FeedCoverRow)headerCover);
        }
    }

    @Override
    public void onStop() {
        // Mirrors onResumeRefresh: pauses the image and video, then drops every EventBus
        // subscription of this object.
        if (headerCover != null) {
            headerCover.pauseImage();
            if (headerCover instanceof VideoSourceProvider) {
                ((VideoSourceProvider) headerCover).getVideoSource().pause();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean hasPendingWork() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Prepares the header video on refresh; a header without a video source is left alone.
        if (headerCover instanceof VideoSourceProvider) {
            ((VideoSourceProvider) headerCover).getVideoSource().prepare();
        }
    }

    public void onEventMainThread(FetchedUserCoverEvent event) {
        // Failed fetches are ignored and leave the current cover in place.
        if (event.isError()) return;
        Logger.debug("got cover event");
        onCoverUpdated(event.getCover());
    }

    private void onCoverUpdated(Cover cover) {
        // A cover is applied when it belongs to the user the feed shows, or, on the MIXED feed, to
        // the session user captured at construction. Example: on a MIXED feed whose user id is
        // null, a cover whose id equals currentUserId is applied, while a friend's cover is not.
        if (cover.id.equals(feedData.getUserId()) ||
                (feedData.getFeedType() == FeedType.MIXED && cover.id.equals(currentUserId))) {
            Logger.debug("cover is mine, will refresh");
            refreshCover(cover);
        }
    }

    public void onEventMainThread(ReceivedUpdatedUserCoverEvent event) {
        onCoverUpdated(event.getCover());
    }

    public void onEventMainThread(NewFriendRequestReceived e) {
        sounds.play(R.raw.friend_request);
        // Removes the sticky event after the sound plays, so it is not handled a second time.
        EventBus.getDefault().removeStickyEvent(e);
    }

    public void onEventMainThread(Location e) {
        // Cover info is fetched only for the MIXED feed; the result returns as a
        // FetchedCoverInfoEvent.
        if (feedData.getFeedType() == FeedType.MIXED) {
            CoverController.getInstance().fetchCoverInfo(e);
        }
    }

    public void onEventMainThread(FetchedCoverInfoEvent e) {
        // Cover info is shown only by the mixed-feed row.
        if (headerCover instanceof FeedCoverRow) {
            ((FeedCoverRow) headerCover).setCoverInfo(e.getCoverInfo());
        }
    }

    public boolean isCoverExpanded() {
        CoverHolder feedHeaderView = headerCover;
        // Counts the cover as expanded while its playback layout has a positive height; with no
        // header it is false.
        return feedHeaderView != null && feedHeaderView.getPlaybackLayout().getLayoutParams().height > 0;
    }

    private void updateHeaderCover() {
        ListView listView = this.listView;
        if (listView == null) return;
        CoverHolder oldCover = this.headerCover, newCover;
        // FRIEND, SELF and INCOMING_REQUEST share FriendCoverView, and MIXED uses the row from
        // createCoverView; a current header of the right class is reused as it is.
        switch (feedData.getFeedType()) {
            case FRIEND:
            case SELF:
            case INCOMING_REQUEST:
                if (!(oldCover instanceof FriendCoverView)) {
                    newCover = new FriendCoverView(listView, feedData.getUserId(), feedData.getFeedMode());
                    // With a search query, the new friend cover also fetches its image for that
                    // query.
                    if (StringUtils.isNotEmpty(searchQuery)) {
                        ((FriendCoverView)newCover).fetchBitmap(searchQuery);
                    }
                } else {
                    newCover = oldCover;
                }
                break;
            case MIXED:
                if (!(oldCover instanceof FeedCoverRow)) {
                    newCover = createCoverView();
                } else {
                    newCover = oldCover;
                }
                break;
            default:
                // Any other feed type throws Bug.
                throw new Bug();
        }
        // The swap below runs only when a different view was built.
        if (newCover != oldCover) {
            if (feedData.getFeedType() == FeedType.MIXED || feedData.getFeedType() == FeedType.SELF) {
                // Only MIXED and SELF headers answer clicks, which go to the host through
                // onHeaderClicked.
                newCover.setClickListener(this::onNearbyIconClick);
            }
            if (oldCover != null) {
                // The old header is unregistered, detached and recycled before the new one is
                // added, so the list never holds both.
                feedData.unregisterListener(oldCover);
                listView.removeHeaderView(oldCover.getRootView());
                oldCover.onRecycle();
            }
            listView.addHeaderView(newCover.getRootView());
            // Runs after the new header is added, so a sleep header that is added again lands
            // after the cover.
            updateSearchHeader();
            headerCover = newCover;
            // The animator wraps the old header's playback layout, so it is dropped here;
            // refreshCover(null) then loads the cover for the new header.
            animator = null;
            refreshCover(null);
        }
    }

    private void onNearbyIconClick(View view) {
        feedActions.onHeaderClicked();
    }


    /**
     * Builds the mixed-feed row with this controller as owner and refresh target, applies the
     * latest sticky life-import progress so the row shows it at once, and registers the row for
     * feed callbacks; a caller that discards the row must unregister it.
     */
    private FeedCoverRow createCoverView() {
        FeedCoverRow feedHeaderView = new FeedModeCoverView(this, listView, feedData, this);
        UpdatedLifeImporterProgressEvent latestProgressEvent = EventBus.getDefault().getStickyEvent(UpdatedLifeImporterProgressEvent.class);
        if (latestProgressEvent != null) {
            updateLifeImportProgress(latestProgressEvent, feedHeaderView);
        }
        feedData.registerListener(feedHeaderView);
        // Tapping the search view enters SEARCH mode, and the nearby icon inside it notifies the
        // refresh listeners.
        feedHeaderView.getSearchView().setOnClickListener(this::onSearchClick);
        feedHeaderView.getSearchView().findViewById(R.id.search_nearby_icon).setOnClickListener(this::onRefreshClick);
        if (feedData.getFeedType() == FeedType.MIXED || feedData.getFeedType() == FeedType.SELF) {
            feedHeaderView.setClickListener(this::onHeaderClick);
        }
        return feedHeaderView;
    }

    private void onSearchClick(View view) {
        feedData.setFeedMode(FeedMode.SEARCH);
    }

    private void onRefreshClick(View view) {
        feedData.notifyRefreshListeners();
    }

    private void onHeaderClick(View view) {
        feedActions.onHeaderClicked();
    }

    public void setHeaderState(SleepNotificationController headerInfo, boolean headerIsPending) {
        // The sleep layout is built once, from the first headerInfo, and reused afterward.
        this.headerInfo = headerInfo;

        if (searchHeader == null) {
            searchHeader = headerInfo.createLayout();
        }

        // While the header is pending the sleep layout is removed; otherwise updateSearchHeader
        // decides whether it shows.
        if (headerIsPending) {
            listView.removeHeaderView(searchHeader);
        } else {
            updateSearchHeader();
        }
    }

    private void updateSearchHeader() {
        // The sleep header belongs only on a MIXED feed whose headerInfo reports sleep that is not
        // recent; in every other case it is removed.
        if (feedData.getFeedType() != FeedType.MIXED || headerInfo == null || !headerInfo.isSleeping()
                || searchHeader == null || headerInfo.isRecentSleep()) {
            listView.removeHeaderView(searchHeader);
        } else {
            // Removing before adding keeps it attached at most once and at the end; with three or
            // more headers it is left where it is.
            if (listView.getHeaderViewsCount() < 3) {
                listView.removeHeaderView(searchHeader);
                listView.addHeaderView(searchHeader);
            }
            // Outside NORMAL mode it is removed again, even if it was just added.
            if (feedData.getFeedMode() != FeedMode.NORMAL) {
                listView.removeHeaderView(searchHeader);
            }
        }
    }

    void refreshCover(Cover cover) {
        // A null cover means load: a CoverLoadTask records the current mode, type and user, and
        // its result comes back through onCoverLoaded, which calls this method again with the
        // cover only if the feed has not changed.
        if (cover == null) {
            FeedMode mode = feedData.getFeedMode();
            FeedType type = feedData.getFeedType();
            String userId = feedData.getUserId();
            CoverLoadTask task = new CoverLoadTask(this, fragment.getActivity(), mode, type, userId);
            task.restoreRefreshView();
        } else {
            // A given cover is applied straight to the header; with no header it is dropped.
            if (headerCover != null) {
                headerCover.setCover(cover);
            }
        }
    }

    @Override
    public void onCoverChanged() {
        // Plays the pull-to-refresh sound, then asks the host to refresh the feed.
        sounds.play(R.raw.feed_pull_refresh);
        feedActions.onRefreshRequested();
    }

    @Override
    public void onInitialFeedLoaded() {
        // Sounds are loaded only once the first feed load is done.
        sounds.load();
    }

    public void setCoverStories(Integer count, List<Coverstory> coverstories) {
        if (headerCover != null) {
            headerCover.getPlaybackLayout().setCoverstories(coverstories);
            if (headerCover instanceof FeedCoverRow) {
                // A null count clears the badge on the entry button instead of setting a number.
                if (count != null) {
                    ((FeedCoverRow)headerCover).entryButton.setCount(count);
                } else {
                    ((FeedCoverRow)headerCover).entryButton.clearCount();
                }
            }
        }
    }

    public void onScrollOffset(int offset) {
        // Ignored in SEARCH mode; the row gets the absolute offset, so -40 and 40 both pass 40.
        if (feedData.getFeedMode() != FeedMode.SEARCH) {
            FeedCoverRow headerCover = this.headerCover instanceof FeedCoverRow ? (FeedCoverRow)this.headerCover : null;
            if (headerCover != null) {
                headerCover.onOffsetChanged(Math.abs(offset));
            }
        }
    }

    @Override
    public void onFeedModeChanged(FeedMode newMode, FeedMode oldMode) {

        // Entering SEARCH shrinks the header with animation and leaving it grows the header back;
        // any other change rebuilds the header if the feed type needs a different view.
        if (FeedMode.SEARCH.equals(newMode) && oldMode != FeedMode.SEARCH) {
            animateCoverHeight(true, true);
        } else if (!FeedMode.SEARCH.equals(newMode) && oldMode == FeedMode.SEARCH) {
            animateCoverHeight(false, true);
        } else {
            updateHeaderCover();
        }

        // A header still missing after the branch above, for example when the mode was set before
        // the type, is built here.
        if (headerCover == null) {
            updateHeaderCover();
        }
    }

    @Override
    public void onFeedTypeChanged(FeedType newFeedType) {
        updateHeaderCover();
    }

    @Override
    public void onScrollStarted(ObservableListView listView, int scrollY, boolean byTouch) {
        // A pull past the top, with negative scrollY, first resets the row's offset to zero.
        if (scrollY < 0) {
            onScrollOffset(0);
        }
    }

    @Override
    public void onScrollProgress(ObservableListView listView, int scrollY, int dy, boolean byTouch) {}
    @Override
    public void onScrollStateChanged(ObservableListView listView, int scrollY, int dy, boolean byTouch) {
        // While the list is pulled past the top outside SEARCH mode, the scroll delta drives the
        // cover's offset.
        if (scrollY < 0 && feedData.getFeedMode() != FeedMode.SEARCH) {
            onScrollOffset(dy);
        }

    }
    @Override
    public void onScrollStopped(ObservableListView listView, int scrollY, boolean byTouch) {}

    /**
     * Built on first use around the playback layout of the current header; it is built again after
     * the header is replaced.
     */
    private HeaderAnimator getAnimator() {
        if (animator == null) {
            animator = new HeaderAnimator(headerCover.getPlaybackLayout());
        }
        return animator;
    }

    private void animateCoverHeight(boolean intro, boolean animate) {
        // Runs first so the sleep header follows the mode even when the header is not a
        // FeedCoverRow and nothing is resized.
        updateSearchHeader();
        if (!(headerCover instanceof FeedCoverRow)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((FeedCoverRow)headerCover).getSearchView().getLayoutParams();
        // Intro animates from halfScreenHeight down to expandedHeight, with 200 passed as the
        // duration, and the exit reverses it; without animation the playback height is set at
        // once.
        if (intro) {
            if (animate) {
                getAnimator().setAnimationValues(halfScreenHeight, expandedHeight, 200);
            } else {
                headerCover.getPlaybackLayout().getLayoutParams().height = expandedHeight;
            }

            // The check keeps repeated intro calls from stacking the margin. Example: with
            // topMargin 50, a margin of 0 becomes 50, and a second intro leaves it at 50.
            if (params.topMargin < topMargin) {
                params.topMargin += topMargin;
            }

        } else {
            if (animate) {
                getAnimator().setAnimationValues(expandedHeight, halfScreenHeight, 200);
            } else {
                headerCover.getPlaybackLayout().getLayoutParams().height = halfScreenHeight;
            }

            if (params.topMargin > topMargin) {
                params.topMargin -= topMargin;
            }
        }

        // The animator is started only after its values are set, and only when animating.
        if (animate) {
            getAnimator().start();
        }
    }

    @Override
    public void onFeedStateChanged(FeedState newState) {
        // The mode toggle is enabled only while the feed state is the user's own.
        if (headerCover instanceof FeedCoverRow) {
            ((FeedCoverRow)headerCover).setToggleEnabled(newState.isMine());
        }
        // On the user's own MIXED feed the cover info is fetched again for the last known
        // location.
        if (newState.isMine() && feedData.getFeedType() == FeedType.MIXED) {
            CoverController.getInstance().fetchCoverInfo(App.getInstance().getLastLocation());
        }
    }

    public void onDestroy2() {
        // Fuller teardown than onDestroy: leaves the feed listeners, recycles the header and drops
        // every EventBus subscription.
        if (feedData != null) {
            feedData.unregisterListener(this);
        }
        if (headerCover != null) {
            headerCover.onRecycle();
        }
        EventBus.getDefault().unregister(this);
    }
}
