/*
 * Manages the header cover at the top of a feed list. It picks a cover view class matching the
 * feed type, installs it as the list header, loads cover data in a background task and applies it
 * to that view. It listens to the feed contract for mode, type, fetching-state and lifecycle
 * changes. Between onStart and onStop it also listens on the event bus for cover, location,
 * friend-request and life-import events. Entering or leaving search mode resizes a dashboard
 * cover's container between half the display width and an expanded height, and moves its top bar
 * by the navigation height. release() undoes the contract and bus registrations and destroys the
 * current cover view.
 */
package com.path.activities.feed;

import android.app.Fragment;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.path.R;
import com.path.activities.feed.contract.FeedContract;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.CoverController;
import com.path.base.events.user.FetchedCoverInfoEvent;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.events.user.ReceivedUpdatedUserCoverEvent;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.NavigationHelper;
import com.path.base.util.Sounds;
import com.path.base.views.ObservableListView;
import com.path.base.views.animation.VerticalResizeAnimation;
import com.path.common.util.Bug;
import com.path.common.util.Ln;
import com.path.events.user.NewFriendRequestReceived;
import com.path.events.user.UpdatedLifeImporterProgressEvent;
import com.path.server.path.model2.Cover;
import com.path.server.path.response2.LifeImportProgressResponse;
import com.path.views.cover.CoverView;
import com.path.views.cover.DashboardCoverView;
import com.path.views.cover.FriendCoverView;
import com.path.views.cover.PendingFriendCoverView;

import de.greenrobot.event.EventBus;

public class CoverViewHelper implements FeedContract.DataFetchingStateListener, FeedContract.FeedModeListener,
        FeedContract.FeedTypeListener, FeedContract.FragmentLifecycleListener, FeedContract.InitialFeedLoadedFromNetworkFirstTimeListener,
        ObservableListView.StretchListener, DashboardCoverView.CoverViewListener {

    private final EventBus eventBus;
    /**
     * Amount the dashboard top bar's top margin is raised by while the cover is expanded.
     */
    private final int navigationHeight;

    /**
     * Callbacks to the owner. Refresh requests arrive throttled from the dashboard cover, cover
     * clicks are wired only for MIXED and SELF feeds, and action clicks follow a sound.
     */
    public interface Listener {
        void onCoverRefreshRequested();
        void onCoverClicked();
        void onCoverActionClicked();
    }

    private Fragment fragment;
    /**
     * Current header view. It stays null until updateCoverView runs with a list, and is replaced
     * only when the feed type needs a different class.
     */
    CoverView coverView;

    private Sounds sounds;
    /**
     * Built lazily for the current cover container and reset to null whenever coverView is
     * replaced.
     */
    private VerticalResizeAnimation resizeAnimation;
    final FeedContract feedContract;
    final CoverController coverController;
    final Listener listener;
    private ListView listView;
    /**
     * Signed-in user's id, captured once. In MIXED feeds, covers with this id are accepted as well
     * as those matching the feed's user id.
     */
    private String userId;

    /**
     * Collapsed cover height. The container is set to this height outside search mode.
     */
    private final int halfDisplayWidth;
    private final int expandedHeight;
    private final int coverHeight;
    private final int coverPadding;

    public CoverViewHelper(Fragment fragment, FeedContract feedContract, Listener listener, ListView listView) {

        this.fragment = fragment;
        this.feedContract = feedContract;
        this.listener = listener;
        this.listView = listView;
        this.userId = App.get(UserSession.class).getUserId();
        this.coverController = App.get(CoverController.class);
        this.eventBus = App.get(EventBus.class);
        this.feedContract.register(this);

        // The first sound id is played on action clicks, the second when a friend request arrives.
        this.sounds = new Sounds(fragment, new int[] { 2131230742, 2131230745 } );

        this.halfDisplayWidth = BaseViewUtils.getDisplayWidth(App.getInstance()) / 2;
        this.coverHeight = (int) App.getInstance().getResources().getDimension(2131558528);
        this.coverPadding = (int) App.getInstance().getResources().getDimension(2131558529);

        // Expanded height is cover height, plus padding on both sides, plus navigation height.
        // Example: 200 + 2*16 + 48 = 280.
        expandedHeight = coverHeight + (coverPadding * 2) + NavigationHelper.forActivity(fragment.getActivity()).getNavigationHeight(true);
        navigationHeight = NavigationHelper.forActivity(fragment.getActivity()).getNavigationHeight(true);
        // Both values must be known, because updateCoverView switches on the feed type and a null
        // enum in a switch throws. Passing animate=false sets the container height directly.
        if (feedContract.getFeedMode() != null && feedContract.getFeedType() != null) {
            updateCoverView();
            animateCover(feedContract.getFeedMode() == FeedMode.SEARCH, false);
        }

    }

    @Override
    public void onInitialFeedLoadedFromNetworkFirstTime() { }

    @Override
    public void onStart() {
        // Sticky registration delivers a friend request that was posted before this helper
        // started.
        eventBus.register(this, FetchedUserCoverEvent.class, ReceivedUpdatedUserCoverEvent.class, Location.class, FetchedCoverInfoEvent.class, UpdatedLifeImporterProgressEvent.class);
        eventBus.registerSticky(this, NewFriendRequestReceived.class);
        if (coverView != null) {
            coverView.onStart();
        }
    }

    @Override
    public void onResume() {
        // Each resume starts a fresh background load of the cover.
        refreshCover(null);
    }

    private void updateImportProgress(UpdatedLifeImporterProgressEvent event, DashboardCoverView dashboardCoverView) {
        // Failed events are ignored. calculating shows 0 progress with its message, running shows
        // the reported percentage, and any other state passes -1 with no message.
        if (!event.isSuccessful()) return;
        LifeImportProgressResponse response = event.getResponse();
        if (dashboardCoverView != null) {
            switch (response.getState()) {
                case calculating:
                    dashboardCoverView.setImportProgress(0f, response.getMessage());
                    break;
                case running:
                    dashboardCoverView.setImportProgress(response.getPercentage(), response.getMessage());
                    break;
                default:
                    dashboardCoverView.setImportProgress(-1f, null);
                    break;
            }
        }
    }

    public void onEventMainThread(UpdatedLifeImporterProgressEvent event) {
        // Only the dashboard cover shows import progress.
        if (this.coverView instanceof DashboardCoverView) {
            updateImportProgress(event, (DashboardCoverView) this.coverView);
        }
    }

    @Override
    public void onPause() { }

    @Override
    public void onStop() {
        if (coverView != null) {
            coverView.onStop();
        }
        // Drops every bus subscription of this object, the sticky one included.
        eventBus.unregister(this);
    }

    @Override
    public void onDestroyView() { }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void onEventMainThread(FetchedUserCoverEvent event) {
        if (event.isError()) return;
        Ln.d("got cover event");
        refreshIfMine(event.getCover());
    }

    private void refreshIfMine(Cover cover) {
        // Accepts a cover whose id equals the feed's user id. In a MIXED feed it also accepts one
        // equal to the signed-in user's id.
        if (cover.id.equals(feedContract.getUserId()) || (feedContract.getFeedType() == FeedType.MIXED && cover.id.equals(userId))) {
            Ln.d("cover is mine, will refresh");
            refreshCover(cover);
        }
    }

    public void onEventMainThread(ReceivedUpdatedUserCoverEvent event) {
        refreshIfMine(event.getCover());
    }

    public void onEventMainThread(NewFriendRequestReceived event) {
        // Removing the sticky event after playing the sound keeps the next registerSticky from
        // delivering the same request again.
        sounds.play(2131230745);
        eventBus.removeStickyEvent(event);
    }

    public void onEventMainThread(Location event) {
        // Location updates are forwarded to the cover controller only for MIXED feeds.
        if (feedContract.getFeedType() == FeedType.MIXED) {
            CoverController.getInstance().updateLocation(event);
        }
    }

    public void onEventMainThread(FetchedCoverInfoEvent event) {
        if (coverView instanceof DashboardCoverView) {
            ((DashboardCoverView) coverView).setCoverInfo(event.getCoverInfo());
        }
    }

    public boolean isVisible() {
        // The cover counts as visible only while its container has a positive layout height.
        return (coverView != null && coverView.getCoverContainer().getLayoutParams().height > 0);
    }

    private void updateCoverView() {
        // With no list there is nothing to attach a header to, so coverView is left unchanged.
        if (listView == null) return;

        // A new view is built only when the current one is of the wrong class. Switching between
        // FRIEND and SELF therefore keeps the existing FriendCoverView.
        CoverView coverView = this.coverView;
        switch (feedContract.getFeedType()) {
            case FRIEND:
            case SELF:
                if (!(coverView instanceof FriendCoverView)) {
                    coverView = new FriendCoverView(listView, feedContract.getUserId(), feedContract.getFeedMode());
                }
                break;
            case MIXED:
                if (!(coverView instanceof DashboardCoverView)) {
                    coverView = new DashboardCoverView(listView, this.feedContract, this) {
                        // Starts at 0, so the first request passes once elapsedRealtime exceeds
                        // 5000.
                        private long lastRefreshTime;

                        @Override
                        public void onRefreshRequested() {
                            // Refreshes are allowed at most once every five seconds
                            if (SystemClock.elapsedRealtime() > lastRefreshTime + 5 * 1000) {
                                // Example: a request at 10000 is accepted. One at 13000 fails
                                // 13000 > 15000 and only stops the refresh spinner. One at 15001
                                // is accepted.
                                lastRefreshTime = SystemClock.elapsedRealtime();
                                CoverViewHelper.this.listener.onCoverRefreshRequested();
                            } else {
                                ((DashboardCoverView)CoverViewHelper.this.coverView).setRefreshing(false);
                            }
                        }
                    };
                    // Applies any import progress posted before this dashboard existed, so it does
                    // not wait for the next event.
                    UpdatedLifeImporterProgressEvent event = (UpdatedLifeImporterProgressEvent) eventBus.getStickyEvent(UpdatedLifeImporterProgressEvent.class);
                    if (event != null) {
                        updateImportProgress(event, (DashboardCoverView) coverView);
                    }
                    // The new dashboard gets contract callbacks itself. The replaced view is
                    // unregistered further down.
                    feedContract.register(coverView);
                    ((DashboardCoverView)coverView).getTopBar().setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the top bar switches to search mode, which
                                    // onFeedModeChanged turns into an animated expand.
                                    feedContract.setFeedMode(FeedMode.SEARCH);
                                }
                            }
                    );
                    ((DashboardCoverView)coverView).getTopBar().findViewById(R.id.profiledrop).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The profiledrop view inside the top bar opens the profile
                                    // drop through the contract.
                                    feedContract.showProfileDrop();
                                }
                            }
                    );

                }
                break;
            case INCOMING_REQUEST:
                if (!(coverView instanceof PendingFriendCoverView)) {
                    coverView = new PendingFriendCoverView(listView, feedContract.getUserId(), feedContract.getFeedMode());
                }
                break;
            default:
                // Any feed type not handled above is treated as a Bug.
                throw new Bug();
        }
        // These steps run only when a new instance was built above: wire clicks, swap the header,
        // drop the old animation and reload the cover.
        if (coverView != this.coverView) {
            if (feedContract.getFeedType() == FeedType.MIXED || feedContract.getFeedType() == FeedType.SELF) {
                coverView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCoverClicked();
                    }
                });
            }
            // The old view is unregistered, removed from the list header and destroyed before the
            // new one is added, so only one cover header remains.
            if (this.coverView != null) {
                feedContract.unregister(this.coverView);
                listView.removeHeaderView(this.coverView.getView());
                this.coverView.destroy();
            }
            listView.addHeaderView(coverView.getView());
            this.coverView = coverView;
            // The cached animation targets the old view's container.
            resizeAnimation = null;
            refreshCover(null);
        }
    }

    /**
     * With null, loads the cover for the feed's user id, or for the signed-in user when that id is
     * null, in the background, then re-enters with the result. With a cover, sets it on the
     * current view.
     */
    final void refreshCover(Cover cover) {
        if (cover == null) {
            // Captured so a result can be discarded if the feed changed while loading.
            final FeedMode mode = feedContract.getFeedMode();
            final FeedType type = feedContract.getFeedType();
            final String query = feedContract.getUserId();
            // Loads the cover in the background; it is applied only if the feed did not change meanwhile
            new SafeBackgroundTaskWithoutNetwork<Cover>(fragment.getActivity()) {
                @Override
                public Cover call() {
                    return loadCover();
                }

                @Override
                protected void onSuccess(Cover cover) {
                    applyCover(cover);
                }

                @Override
                protected void onFailure(Throwable throwable) { }

                protected void applyCover(Cover cover) {
                    // Example: a load starts for user A in a FRIEND feed and the feed becomes
                    // MIXED before it finishes. The types differ, so the result is dropped. A null
                    // result is also dropped, which keeps re-entry on the non-null branch.
                    if (cover == null ||
                            mode != feedContract.getFeedMode() ||
                            type != feedContract.getFeedType() ||
                            (query == null ? feedContract.getUserId() != null : !query.equals(feedContract.getUserId()))) {
                        return;
                    }
                    refreshCover(cover);
                }

                public Cover loadCover() {
                    String id = query;
                    if (id == null) {
                        id = App.get(UserSession.class).getUserId();
                    }
                    return coverController.getCover(id);
                }
            }.execute();
        } else {
            if (coverView != null) {
                this.coverView.setCover(cover);
            }
        }
    }

    @Override
    public void onActionClicked() {
        // The action sound plays before the listener is told.
        this.sounds.play(2131230742);
        this.listener.onCoverActionClicked();
    }

    public void applyScrollOffset(int offset) {
        // The absolute offset is forwarded only outside search mode and only to a dashboard cover.
        if (feedContract.getFeedMode() != FeedMode.SEARCH && coverView instanceof DashboardCoverView) {
            ((DashboardCoverView)coverView).setScrollOffset(Math.abs(offset));
        }
    }

    @Override
    public void onFeedModeChanged(FeedMode newFeedMode, FeedMode oldFeedMode) {
        // Entering search expands with animation and leaving search collapses with animation. Any
        // other change, such as between two non-search modes, goes through updateCoverView
        // instead.
        if (FeedMode.SEARCH.equals(newFeedMode) && oldFeedMode != FeedMode.SEARCH) {
            animateCover(true, true);
        } else if (!FeedMode.SEARCH.equals(newFeedMode) && oldFeedMode == FeedMode.SEARCH) {
            animateCover(false, true);
        } else {
            updateCoverView();
        }

        // Make sure a cover view exists.
        if (coverView == null) updateCoverView();
    }

    @Override
    public void onFeedTypeChanged(FeedType oldType) {
        // A type change may need a different cover class, so the view is re-evaluated.
        updateCoverView();
    }

    @Override
    public void onScrolled(ObservableListView listView, int firstVisibleItem, int currentTotalHeight, boolean overscrolling) { }

    @Override
    public void onStretched(ObservableListView listView, int currentScroll, int distanceSinceUnnested, boolean stretch) {
        // Only a negative current scroll outside search mode passes distanceSinceUnnested on as
        // the offset.
        if (currentScroll < 0 && feedContract.getFeedMode() != FeedMode.SEARCH) {
            applyScrollOffset(distanceSinceUnnested);
        }
    }

    @Override
    public void onNested(ObservableListView listView, int nestDistance, boolean nested) {
        // A negative nest distance resets the dashboard scroll offset to 0.
        if (nestDistance < 0) {
            applyScrollOffset(0);
        }
    }

    @Override
    public void onOverscrolled(ObservableListView listView, int overscrollDistance, boolean scrolledUp) { }

    /**
     * Created once per cover container; a replaced cover view gets a new animation for its own
     * container.
     */
    private VerticalResizeAnimation getResizeAnimation() {
        if (resizeAnimation == null) {
            resizeAnimation = new VerticalResizeAnimation(coverView.getCoverContainer());
        }
        return resizeAnimation;
    }

    private void animateCover(boolean expand, boolean animate) {
        if (coverView instanceof DashboardCoverView) {
            DashboardCoverView dashboardCoverView = (DashboardCoverView)coverView;
            // The top bar's layout params are cast to margin params so its top margin can be
            // shifted.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dashboardCoverView.getTopBar().getLayoutParams();
            if (expand) {
                if (animate) {
                    // Prepares a resize from the collapsed to the expanded height with duration
                    // argument 200. It is started after setExpanded below.
                    getResizeAnimation().prepare(halfDisplayWidth, expandedHeight, 200);
                } else {
                    coverView.getCoverContainer().getLayoutParams().height = expandedHeight;
                }
                // The margin checks stop the shift from being applied twice. Example with
                // navigation height 48: expanding moves 0 to 48, a second expand leaves 48, and
                // collapsing moves 48 back to 0.
                if (params.topMargin < navigationHeight) {
                    params.topMargin += navigationHeight;
                }
            } else {
                if (animate) {
                    getResizeAnimation().prepare(expandedHeight, halfDisplayWidth, 200);
                } else {
                    coverView.getCoverContainer().getLayoutParams().height = halfDisplayWidth;
                }
                if (params.topMargin >= navigationHeight) {
                    params.topMargin -= navigationHeight;
                }
            }

            // The dashboard's expanded state is set before the prepared resize starts, in both
            // directions.
            dashboardCoverView.setExpanded(expand, animate);
            if (animate) {
                getResizeAnimation().start();
            }
        }
    }

    @Override
    public void onDataFetchingStateChanged(FeedContract.DataFetchingState dataFetchingState) {
        // The dashboard's refresh spinner mirrors the fetching state. Each refresh in a MIXED feed
        // also pushes the app's last known location to the cover controller.
        if (coverView instanceof DashboardCoverView) {
            ((DashboardCoverView) coverView).setRefreshing(dataFetchingState.isRefreshing());
        }
        if (dataFetchingState.isRefreshing() && feedContract.getFeedType() == FeedType.MIXED) {
            CoverController.getInstance().updateLocation(App.getInstance().getLastLocation());
        }
    }

    public void release() {
        // Unregisters this helper from the contract, destroys the current cover view and drops all
        // bus subscriptions.
        if (feedContract != null) {
            feedContract.unregister(this);
        }
        if (coverView != null) {
            coverView.destroy();
        }
        eventBus.unregister(this);
    }

    @Override
    public void releaseSounds() {
        // Releases the sounds loaded in the constructor.
        sounds.release();
    }
}
