/*
 * Feeds a ListView of feed moments. Rows live in a LazyFeedRowModelList filled by the current
 * FeedDataAdapter, and getView inflates or reuses a FeedLayout whose MomentItemHolder tag ties the
 * view back to its stub and row. Loading grows outward: fetchFeed asks for rows above the first
 * non-local stub and fetchMore for rows below the last one, and both wait while the
 * FeedStateManager reports a load in progress. Scroll callbacks track the visible range, load more
 * near the end, show or hide avatar overlays, and pick the inline video or coverstory to play by
 * how much of it is on screen. Lifecycle callbacks swap the EventBus subscriptions between the
 * started and stopped sets, and ad cards are inserted where the running row weight reaches a
 * policy threshold.
 */
package com.path.activities.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.path.R;
import com.path.activities.MomentVideoActivity;
import com.path.activities.feed.dataAdapters.FeedAdapterListener;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.MixedFeedDataAdapter;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.activities.feed.dataAdapters.UserFeedDataAdapter;
import com.path.activities.feed.source.ComponentState;
import com.path.activities.feed.source.DataAdapterListener;
import com.path.activities.feed.source.FeedLifecycleListener;
import com.path.activities.feed.source.FeedModeListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.activities.feed.source.FeedTypeListener;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.activities.ShoppingEndFragment;
import com.path.base.controllers.SettingsController;
import com.path.base.controllers.StoreController;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.application.DownloadCompletedEvent;
import com.path.base.events.application.DownloadProgressEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.util.ActivityHelper;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.PaymentUtil;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.ObservableListView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.ScrollSpeedTracker;
import com.path.camera.AutoPlayConfig;
import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;
import com.path.common.util.ViewTags;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Objects;
import com.path.common.util.guava.Sets;
import com.path.common.util.view.ViewRecycler;
import com.path.controllers.MomentController;
import com.path.dialogs.MomentMenu;
import com.path.events.RefreshFeedLocalOnlyEvent;
import com.path.events.feed.FeedInvalidatedEvent;
import com.path.events.feed.RefreshFeedEvent;
import com.path.events.moment.MomentDeletedEvent;
import com.path.events.moment.MomentFetchedEvent;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.events.moment.MomentUploadedEvent;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.moments.OpenMomentUri;
import com.path.internaluri.providers.moments.VideoMomentUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdViewableImpressJob;
import com.path.model.AdCardCache;
import com.path.model.CoverstoryModel;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.CoverstoryInfo;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PositionPolicy;
import com.path.server.path.response2.AutoPlayMode;
import com.path.server.path.response2.SettingsResponse;
import com.path.util.AttrMap;
import com.path.util.LazyFeedRowModelList;
import com.path.util.ScrollPosition;
import com.path.util.WorkoutMapFactory;
import com.path.video.inline.AutoPlayChangedEvent;
import com.path.video.inline.CoverstoryVideoView;
import com.path.video.inline.InlineVideoHost;
import com.path.video.inline.InlineVideoView;
import com.path.video.inline.PlaybackHolder;
import com.path.video.inline.VideoItem;
import com.path.views.EmotionButton;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.menu.MomentClickHandler;
import com.path.views.moment.MomentItemHolder;
import com.path.views.widget.FeedCommentsLayoutCompanion;
import com.path.views.widget.FeedLayoutCache;
import com.path.views.widget.fast.layout.FeedLayout;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply showCoverstory. One instance is adapter, scroll listener and recycler listener
 * for the same ListView, and it gets feed mode, type, lifecycle and data-adapter callbacks from
 * the FeedStateManager it registers with in the constructor.
 */
public abstract class MomentFeedAdapter extends BaseAdapter  implements AbsListView.OnScrollListener, AbsListView.RecyclerListener,
                                                                        FeedModeListener, FeedTypeListener,
                                                                        FeedLifecycleListener, ComponentState,
                                                                        DataAdapterListener, FeedHost {
    /**
     * Static, so every adapter instance shares it. The constructor and the
     * ConnectivityChangedEvent and AutoPlayChangedEvent handlers refresh it, and
     * canShowCoverstories reads it together with the coverstory autoplay mode.
     */
    @ConnectionUtil.NetworkStat
    public static int connectionStatus = 99;
    /**
     * Stable unique id of the video the user last tapped. playVideo sets it; onStop clears it, and
     * so does recycling of its view during a scroll. handleVideoDownloaded opens a finished
     * download only while it still matches this id.
     */
    String playingMomentId;
    /**
     * Cards that placeAds walks. When null, placeAds places nothing and clearRows has nothing to
     * empty. A deleted moment also drops any card whose unique id equals the deleted moment id.
     */
    List<AdCard> adCards;
    AutoPlayMode inlineVideoAutoPlayMode = AutoPlayMode.never;
    /**
     * Throttle for onScroll playback checks. After each check it is set to now plus 100 ms, so
     * later scroll callbacks skip the velocity and playback work until that time has passed,
     * unless the list is at the top with coverstories showing.
     */
    long lastScrollCheckMillis;
    /**
     * Handed to fetchFeed as the forced flag when snapshotVisibleRows sees the top of the list,
     * then reset. onResumeRefresh also clears it.
     */
    boolean needsRefresh = false;
    private List<Coverstory> coverstories;
    /**
     * Visible area that playback candidates are clipped against. A video or coverstory rect that
     * does not intersect it counts as off screen.
     */
    public static final Rect screenRect = new Rect();
    /**
     * Read once, when the class loads, from the application singleton's resources.
     */
    public static final int mediaArtworkWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.media_artwork_wrapper_width);
    private AutoPlayMode coverstoryAutoPlayMode = AutoPlayMode.all;

    final HttpCachedImageLoader imageLoader = HttpCachedImageLoader.getInstance();
    /**
     * Reset with the new state on every scroll state change and fed the first visible item on
     * every onScroll.
     */
    final ScrollSpeedTracker scrollTracker = new ScrollSpeedTracker();
    /**
     * True while the list is not idle. onMovedToScrapHeap only recycles holders while this is
     * true.
     */
    boolean scrolling = false;
    int firstVisiblePosition;
    int lastVisiblePosition;
    /**
     * Row count restored from saveComponentState, with -1 meaning nothing was restored. fetchFeed
     * passes a value of at least 1 to loadFeedAbove once and then resets it to -1, so only the
     * first load after a restore asks for that many rows.
     */
    int restoredCount = -1;
    boolean pendingPlayback = false;
    boolean pendingResume = false;
    MomentMenu tapTracker = new MomentMenu();
    /**
     * Set to false the first time position 0 is bound, which schedules one delayed showOverlays
     * call for the life of this adapter.
     */
    boolean firstLoad = true;
    /**
     * Listener given to whichever data source is current. It is attached in onDataAdapterChanged
     * and onResumeRefresh and removed in onStop, so loads that finish while the feed is stopped do
     * not reach the rows.
     */
    public FeedAdapterListener dataAdapterListener = new FeedDataHandler(this);
    FeedDataAdapter dataSource;
    /**
     * onStart sets it and onDestroy clears it. While it is true, onScroll returns before any
     * velocity or playback work.
     */
    boolean scrollSettling = false;
    /**
     * Re-runs scrollUpOneRow. That method posts it with a 1 ms delay to step up one row per
     * main-thread pass.
     */
    Runnable deferredCheck = () -> scrollUpOneRowDelayed();
    /**
     * Kept as one instance so onDestroy can remove a queued check before posting a new one, which
     * leaves at most one pending.
     */
    private final Runnable playbackCheck = this::updatePlayback;

    /**
     * Returns the lightweight stub, not a Moment. The row and its moment may not be loaded yet for
     * that position.
     */
    @Override
    public Object getItem(int position) {
        return getStub(position);
    }

    /**
     * The order of steps matters. Settings are read before canAutoplay is computed. rowList exists
     * before onDataAdapterChanged fills it. seenMomentIds exists before resetScrollState clears
     * it. When adapter is null, rows sort with serverTimeComparator and no load starts until a
     * data source arrives.
     */
    public MomentFeedAdapter(Activity activity, FeedStateManager feedHost, FeedDataAdapter adapter, WorkoutMapFactory mapFactory, InternalUriProvider interUriProvider, ListView listView) {
        SettingsResponse.Settings.AppSettings appSettings = SettingsController.getInstance().loadSettings(false).getAppSettings();
        coverstoryAutoPlayMode = appSettings.sharing.coverstoryAutoPlayMode;
        inlineVideoAutoPlayMode = appSettings.sharing.inlineVideoAutoPlayMode;
        connectionStatus = ConnectionUtil.getConnectionStatus();
        canAutoplay = ConnectionUtil.isPlayable(inlineVideoAutoPlayMode, connectionStatus);
        // The player's tag is "timeline" for the mixed feed and "moments" for any other data
        // source.
        videoController = new InlineVideoView(activity, (adapter instanceof MixedFeedDataAdapter) ? "timeline" : "moments", false);

        lastRefreshNanos = System.nanoTime();
        Comparator comparator = (adapter != null) ? adapter.getComparator() : FeedDataAdapter.serverTimeComparator;
        rowList = new LazyFeedRowModelList(comparator, new FeedItemMapper(this));
        this.feedHost = feedHost;
        this.activity = activity;
        this.resources = activity.getResources();
        this.layoutInflater = activity.getLayoutInflater();
        this.mapFactory = mapFactory;
        this.listView = listView;

        currentUserId = UserSession.getInstance().getUserId();
        seenMomentIds = new ArrayList<>(10);
        // Registering returns the Bundle that saveComponentState produced earlier, if any. Its
        // scroll position and row count survive a rebuild of the screen, and the count feeds the
        // first fetchFeed.
        Bundle state = feedHost.registerListener(this);
        if (state != null){
            savedScrollPosition = state.getParcelable("scrollPosition");
            restoredCount = state.getInt("count", -1);
        }

        mixedAvatarWidth = resources.getDimension(R.dimen.mixed_feed_avatar_width);
        userFeedOffsetLeft = resources.getDimension(R.dimen.user_feed_additional_offset_left);
        dotMarginLeft = resources.getDimension(R.dimen.feed_dot_margin_left);
        commentsLeftMargin = resources.getDimension(R.dimen.feed_comments_left_margin);
        thoughtLeftMargin = resources.getDimension(R.dimen.feed_thought_left_margin);
        photoMargin = resources.getDimensionPixelSize(R.dimen.feed_photo_margin);
        bubbleMargin = resources.getDimensionPixelSize(R.dimen.bubble_margin);

        // The click handler gets the same feed host object twice: as the stateManager argument and
        // through the feedHost field.
        onFeedClickListener = (v) -> handleFeedItemClick(feedHost, activity, v);
        onAvatarClickListener = new FeedItemClickListener(this, activity);
        onFeedLongClickListener = (v) -> handleMomentTap(activity, v);
        overlayAnimator = new MomentClickHandler(activity, true);

        // Puts both visible positions back to the unknown marker, so the first resolveVisibleRange
        // reads them from the ListView.
        resetScrollState();
        // Attaches the listener, clears rows and starts the first load. A null adapter skips all
        // of this.
        if (adapter != null) {
            this.onDataAdapterChanged(adapter);
        }
    }

    /**
     * Walks from the clicked view up through its parents and acts on every ancestor tagged with a
     * MomentItemHolder. The walk goes on after a match until it reaches a parent that is not a
     * View. Any exception ends the walk and is only logged, so a click on an unbound row does
     * nothing.
     */
    private void handleFeedItemClick(FeedStateManager stateManager, Activity context, View feedItem) {
        View v = feedItem;
        try {
            while (v != null) {
                Object tag = ViewTags.getTag(v);
                if (tag != null) {
                    Logger.debug("Found tag %s", tag.getClass());
                    if (tag instanceof MomentItemHolder) {
                        MomentItemHolder holder = (MomentItemHolder) tag;
                        Moment moment = holder.getMoment();
                        if (moment != null) {
                            // Each moment type gets its own action. Shopping moments open the
                            // shopping page. Open moments in the mixed feed post an internal URI
                            // and log an ExploreVisit. Other videos go to playVideo, media types
                            // go to OverlayPlayer, plain photos open a photo dialog, and
                            // shop-purchase ambients start a purchase.
                            switch (moment.type) {
                                case video:
                                    if (moment.isShopping()) {
                                        // The tab name given to the shopping page is "timeline"
                                        // for the mixed feed and "user_feed" for every other feed
                                        // type.
                                        switch (feedHost.getFeedType()) {
                                            case MIXED:
                                                ShoppingEndFragment.start(getContext(), moment, "timeline", null, null);
                                                break;
                                            default:
                                                ShoppingEndFragment.start(getContext(), moment, "user_feed", null, null);
                                                break;
                                        }
                                        break;
                                    } else if (moment.isOpenMoment() && stateManager.getFeedType() == FeedType.MIXED) {
                                        // A viral hashtag or a GIF opens the moment page. Any
                                        // other open video goes to the video URI.
                                        if (moment.serverVideoData!=null && StringUtils.isNotEmpty(moment.serverVideoData.viralHashtag)) {
                                            NavigationBus.postInternalUriEvent(new OpenMomentUri(moment));
                                        } else if (moment.isGif()) {
                                            NavigationBus.postInternalUriEvent(new OpenMomentUri(moment));
                                        }
                                        else {
                                            // mp4 video
                                            NavigationBus.postInternalUriEvent(new VideoMomentUri(moment));
                                        }
                                        // gather some analytics
                                        AttrMap attrs = new AttrMap(1);
                                        attrs.setAttribute("from", moment.type);

                                        App.coordinator.trackEvent("ExploreVisit", attrs);
                                        break;
                                    }
                                    // Videos that are neither shopping nor open moments in the
                                    // mixed feed reach this line. The thumbnail view anchors the
                                    // dialog.
                                    playVideo(moment, v.findViewById(R.id.fast_thumbnail));
                                    break;
                                // The music, book, movie and tv cases each count a play first,
                                // then hand the model for that type to OverlayPlayer, anchored on
                                // the holder's media view.
                                case music:
                                    MomentController.getInstance().recordPlay(moment.id);
                                    OverlayPlayer.play(moment.getItunesMusic(), holder.contentHolder.media);
                                    break;
                                case book:
                                    MomentController.getInstance().recordPlay(moment.id);
                                    OverlayPlayer.play(moment.getBook(), holder.contentHolder.media);
                                    break;
                                case movie:
                                    MomentController.getInstance().recordPlay(moment.id);
                                    OverlayPlayer.play(moment.getMovie(), holder.contentHolder.media);
                                    break;
                                case tv:
                                    MomentController.getInstance().recordPlay(moment.id);
                                    OverlayPlayer.play(moment.getTv(), holder.contentHolder.media);
                                    break;
                                case photo:
                                    // Shopping photos shown in a MomentMediaPartialLayout open at
                                    // the photo index on screen. Any other layout opens at the
                                    // start.
                                    if (moment.isShopping()) {
                                        String tabExposed = feedHost.getFeedType() == FeedType.MIXED ? "timeline" : "user_feed";

                                        if (holder.parent instanceof MomentMediaPartialLayout) {
                                            ShoppingEndFragment.startAtIndex(getContext(), moment, tabExposed, null, null, ((MomentMediaPartialLayout) holder.parent).getPhotoIndex());
                                        } else {
                                            ShoppingEndFragment.start(getContext(), moment, tabExposed, null, null);
                                        }
                                        break;
                                    } else if (moment.isOpenMoment() && stateManager.getFeedType() == FeedType.MIXED) {
                                        NavigationBus.postInternalUriEvent(new OpenMomentUri(moment));
                                        // gather some analytics
                                        AttrMap attrs = new AttrMap(1);
                                        attrs.setAttribute("from", moment.type);
                                        App.coordinator.trackEvent("ExploreVisit", attrs);
                                        break;
                                    }
                                    // Non-shopping photos, and open moments outside the mixed
                                    // feed, open the photo dialog from the thumbnail with moment
                                    // muting enabled.
                                    new PhotoDialogBuilder(context,
                                            v.findViewById(R.id.fast_thumbnail))
                                            .forMoment(moment)
                                            .enableMuteMoment()
                                            .show();
                                    break;
                                case ambient:
                                    // A purchase only starts for a shop_purchase ambient that
                                    // carries a product id. Other ambients ignore the click.
                                    if (moment.ambient.subtype == Moment.SubType.shop_purchase &&
                                            moment.ambient.feedPurchase != null &&
                                            moment.ambient.feedPurchase.productId != null) {
                                        StoreController.getInstance().launchPurchaseTask(context, moment.ambient.feedPurchase.productId, PaymentUtil.Source.feed, null, "ambient_popup");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // Climbs to the parent. The root's parent is not a View, which ends the loop.
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    v = (View) parent;
                } else {
                    v = null;
                }
            }
        } catch (Exception e) {
            Logger.debug("photo click but cannot find valid parent holder :/");
        }
    }

    /**
     * Uses the same upward walk as the click handler and shows the moment menu for every tagged
     * ancestor. A holder whose moment is null still passes that null on to the menu.
     */
    private boolean handleMomentTap(Activity context, View entry) {
        View v = entry;
        try {
            while (v != null) {
                Object tag = ViewTags.getTag(v);
                if (tag != null) {
                    Logger.debug("Found tag %s", tag.getClass());
                    if (tag instanceof MomentItemHolder) {
                        MomentItemHolder holder = (MomentItemHolder) tag;
                        Moment moment = holder.getMoment();
                        tapTracker.show2(context, moment);
                    }
                }
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    v = (View)parent;
                } else {
                    v = null;
                }
            }
        } catch (Exception e) {
            Logger.debug("photo click but cannot find valid parent holder :/");
        }
        // Returns true, so the long click is reported as consumed.
        return true;
    }

    /**
     * The activity check keeps events that arrive during teardown from touching views. Playback is
     * re-evaluated at once, because a network change can make streaming autoplay allowed or
     * forbidden.
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        if (activity == null)
            return;
        connectionStatus = ConnectionUtil.getConnectionStatus();
        canAutoplay = ConnectionUtil.isPlayable(inlineVideoAutoPlayMode, connectionStatus);
        updateAutoplay();
    }

     /**
      * Only recomputes canAutoplay. Playback changes on the next updateAutoplay, from a scroll, a
      * connectivity change or an autoplay config event.
      */
     public void onEventMainThread(AutoPlayChangedEvent event) {
         if (activity == null) {
             return;
         }
         inlineVideoAutoPlayMode = event.mode;
         connectionStatus = ConnectionUtil.getConnectionStatus();
         canAutoplay = ConnectionUtil.isPlayable(inlineVideoAutoPlayMode, connectionStatus);
     }

    /**
     * Changes only the coverstory mode, which decides through canShowCoverstories whether the
     * header may take part in autoplay.
     */
    public void onEventMainThread(AutoPlayConfig setting) {
        if (activity == null)
            return;
        coverstoryAutoPlayMode = setting.autoPlayMode;
        updateAutoplay();
    }

    /**
     * Every row reports id 0. BaseAdapter's hasStableIds stays false, so the ListView does not
     * rely on ids.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Asks the data source to map moments to rows, then links each row back to this adapter. With
     * no data source it returns an immutable empty list.
     */
    List<? extends FeedMomentRow> toRows(Collection<Moment> moments) {
        if (dataSource == null)
            return Collections.emptyList();
        List<? extends FeedMomentRow> rows = dataSource.toFeedItems(moments);
        for (FeedMomentRow row : rows) {
            row.setFeed(this);
        }
        return rows;
    }

    void onMomentRendered(Moment moment, View rendered) {
    }

    /**
     * Does nothing once the activity helper reports the activity as inactive. Otherwise it counts
     * a play and starts the video activity for a result.
     */
    void openMoment(Moment moment) {
        if (!ActivityHelper.getHelper(activity).isActive()) {
            return;
        }
        MomentController.getInstance().recordPlay(moment.id);
        Intent i = MomentVideoActivity.getVideoIntent(activity, moment);
        activity.startActivityForResult(i, 5);
    }

    /**
     * The id is stored before anything else, so a download started below can still open the video
     * when it completes. A valid local file or a streamable server video opens the photo dialog
     * now. Otherwise the video is downloaded and handleVideoDownloaded opens it later. When none
     * of these apply, only the id changes.
     */
    void playVideo(Moment moment, final View clickedVideo) {
        playingMomentId = moment.getStableUniqueId();
        if (moment.getLocalVideoIfValid() != null) {
            new PhotoDialogBuilder(activity, clickedVideo)
                    .forMoment(moment)
                    .enableMuteMoment()
                    .show();
        }
        else if (moment.serverVideoData != null && moment.serverVideoData.video != null && moment.serverVideoData.video.streamable) {
            new PhotoDialogBuilder(activity, clickedVideo)
                    .forMoment(moment)
                    .enableMuteMoment()
                    .show();
        } else if (moment.getVideoDownloadRequest() != null) {
            CachedDownloadUtil.getInstance().download(moment.getVideoDownloadRequest());
        }
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Counts every row the list knows about, ads and rows whose moment has not loaded yet
     * included.
     */
    @Override
    public int getCount() {
        return rowList.size();
    }


    public MomentModelStub getStub(int position) {
        return rowList.getStubAt(position);
    }

    /**
     * Set from nanoTime at construction and incremented in onStop, so the value changes each time
     * the feed stops.
     */
    long lastRefreshNanos;
    public long getLastRefreshNanos() { return lastRefreshNanos; }

    /**
     * Every insertion pushes the new size to the feed host. Callers get putRow's own result back.
     */
    public boolean addRow(FeedMomentRow row, LazyFeedRowModelList.TraverseHint hint) {
        boolean result = rowList.putRow(row, hint);
        feedHost.setRowCount(rowList.size());
        return result;
    }

    void reloadFeed() {
        fetchFeed(false, "NORMAL", false);
    }

    /**
     * Returns early when there is no source, when a load is already running, or when a refresh is
     * running and the call is not forced. The scan skips ads, takes the first row as firstItem
     * even if it is local, and stops at the first server row. Example: rows [ad, local L, server
     * S] give firstItem L and firstNonLocal S. An empty list leaves both null.
     */
    void fetchFeed(boolean forced, String loadType, boolean forceServer) {
        if (dataSource == null)
            return;

        if (feedHost.getFeedState().isLoading()) {
            return; // already fetching something
        }
        if (!forced && feedHost.getFeedState().isRefreshing()) {
            return;
        }
        // The third argument is true once the source has nothing more, which tells the host the
        // bottom of the feed has been reached.
        feedHost.updateTopLoading(true, false, !dataSource.isMoreAvailable());
        MomentModelStub firstNonLocal = null;
        MomentModelStub firstItem = null;
        for (int i = 0; i < getCount(); i++) {
            MomentModelStub stub = getStub(i);
            if (stub.isAd()) {
                continue;
            }
            if (firstItem == null) {
                firstItem = stub;
            }
            if (!stub.isLocal()) {
                firstNonLocal = stub;
                break;
            }
        }
        // A saved count of at least 1 asks for that many rows on this one load, so a restored feed
        // can rebuild to its previous size.
        if (restoredCount<1) {
            dataSource.loadFeedAbove(firstNonLocal, firstItem, null, loadType, forceServer);
        } else {
            dataSource.loadFeedAbove(firstNonLocal, firstItem, restoredCount, loadType, forceServer);
            restoredCount = -1;
        }
    }

    void loadMore() {
        fetchMore(false);
    }

    /**
     * Returns early when the source has no more rows or the feed is stopped. Forced calls, such as
     * refreshVisible, still wait for a running full load but not for a running load-more.
     */
    void fetchMore(boolean forced) {
        if (dataSource == null) {
            return;
        }
        if (!dataSource.isMoreAvailable() || feedHost.getFeedState().isStopped()) {
            return;
        }
        // With no rows there is nothing to page below, so a top load is done instead, unless the
        // server has already answered (isLoading is set once its answer is back) with no rows.
        if (getCount()<1) {
            if (!dataSource.isLoading()) fetchFeed(forced, "NORMAL", false);
            return;
        }
        if (feedHost.getFeedState().isLoading()) {
            return; // already fetching something
        }
        if (!forced && feedHost.getFeedState().isLoadingMore()) {
            return;
        }
        // The bottom spinner is shown before the scan so the request looks in progress at once.
        feedHost.updateBottomLoading(true, false, false);

        MomentModelStub lastFound = null;
        MomentModelStub nonLocalStub = null;
        // Scans upward and skips ads. nonLocalStub becomes the last non-ad row even when it is
        // local, and lastFound the last server row. Example: rows [..., server S, local L, ad]
        // give nonLocalStub L and lastFound S.
        for (int i = getCount()-1; i >= 0 && i<getCount(); i--) {
            MomentModelStub stub = getStub(i);
            if (stub.isAd()) {
                continue;
            }
            if (nonLocalStub == null) {
                nonLocalStub = stub;
            }
            if (!stub.isLocal()) {
                lastFound = stub;
                break;
            }
        }
        dataSource.loadFeedBelow(lastFound, nonLocalStub);
    }


    /**
     * Also forgets which moments were seen, so seen tracking starts over with the next visible
     * range.
     */
    public void resetScrollState() {
        // -1981 marks a visible position that is not known yet
        firstVisiblePosition = -1981;
        lastVisiblePosition = -1981;
        seenMomentIds.clear();
    }

    /**
     * Fetches the stub and, if loaded, its row and moment, then makes sure the recycled view fits
     * before binding. A loaded row binds now. A missing row gets a placeholder and a deferred task
     * that fills it in.
     */
    @Override
    public View getView(int position, View view, ViewGroup container) {
        MomentModelStub stub = getStub(position);

        FeedMomentRow row = rowList.getRowForStub(stub);

        Moment moment = row == null ? null : row.getMoment();

        // drop a recycled view whose holder does not match the stub's layout
        if (view != null) {
            try {
                MomentItemHolder holder = (MomentItemHolder) ViewTags.getTag(view);
                // Both the feed layout type and the moment view type must match, because the body
                // layout was inflated for the old stub. A mismatch is reported and the view is
                // thrown away, so a fresh one is built.
                if (holder==null || holder.getStub()==null || holder.getStub().getFeedLayoutType()!=stub.getFeedLayoutType() || holder.getStub().getMomentViewType()!=stub.getMomentViewType()) {
                    StringBuilder msg = new StringBuilder();
                    if (holder==null) {
                        msg.append("holder is empty");
                    } else if (holder.getStub()==null) {
                        msg.append("stub is null");
                    } else {
                        msg.append(String.format(Locale.US, "%d, %d, %d, %d", holder.getStub().getFeedLayoutType(), stub.getFeedLayoutType(), holder.getStub().getMomentViewType(), stub.getMomentViewType()));
                    }
                    ErrorReporting.report(new java.lang.IllegalStateException(msg.toString()));
                    view = null;
                }
            } catch (Throwable t) {
                ErrorReporting.report(t);
                view = null;
            }
        }

        ViewGroup parentGroup;
        FeedLayout fastLayout = null;
        MomentItemHolder holder;
        boolean reused = false;

        // The outer layout comes from the data source. The stub's feed layout type is used as the
        // layout resource for the body. The holder is tagged on the outer view, which is how
        // clicks, overlays and bindRowToView find it again.
        if (view == null) {
            parentGroup = (FeedLayout)layoutInflater.inflate(dataSource.getLayoutId(), container, false);
            fastLayout = (FeedLayout)parentGroup;
            ViewGroup bodyGroup = (ViewGroup) layoutInflater.inflate(stub.getFeedLayoutType(), parentGroup, false);
            fastLayout.setBody(bodyGroup);

            fastLayout.setMomentType(stub.getMomentType());

            holder = new MomentItemHolder(parentGroup, bodyGroup, stub, moment);

            ViewTags.setTag(parentGroup, holder);
        } else {
            // A reused view keeps its holder, but the holder is pointed at the new stub before
            // binding. This is what the stable-id checks in refreshRow and bindRowToView compare
            // against.
            reused = true;
            parentGroup = (ViewGroup)view;
            if (parentGroup instanceof FeedLayout) {
                fastLayout = (FeedLayout)parentGroup;

                fastLayout.setMomentType(stub.getMomentType());
            }
            holder = (MomentItemHolder) ViewTags.getTag(parentGroup);
            holder.setStub(stub);
        }

        // With a loaded row the moment binds straight away, and reused tells the row whether the
        // view was recycled.
        if (row!= null) {
            row.bindMoment(moment, position, parentGroup, holder, reused, imageLoader);
        } else {

            // Without a row the view is blanked and put in fast scrolling mode. The holder drops
            // its old moment so overlays and video code skip it, and the row list fills it in
            // later through DelayedFeedItemTask.
            if (fastLayout!=null) {
                fastLayout.setMoment(null);
                fastLayout.setFastScrollingMode(true);
            }

            holder.detach();
            rowList.scheduleUpdate(new DelayedFeedItemTask(this, position, parentGroup));

        }
        // Only the first binding of position 0 does this. The 300 ms delay lets the first screen
        // lay out before overlay visibility is measured.
        if (firstLoad && position == 0 && parentGroup!=null) {
            firstLoad = false;
            parentGroup.postDelayed(this::onDelayedUpdate, 300);
        }
        // Tells the lazy list which position was just shown, after the view is bound.
        rowList.onPositionChanged(position);
        return parentGroup;
    }

    private void onDelayedUpdate() {
        showOverlays();
    }


    /**
     * The view may have been recycled for another row while the row was loading. Binding only goes
     * ahead when the holder's stub still has the row's stable id.
     */
    void refreshRow(int position, View paramView, FeedMomentRow row) {
        MomentItemHolder holder = (MomentItemHolder) ViewTags.getTag(paramView);
        if (holder.getStub().getStableUniqueId().equals(row.getStableUniqueId()))
            row.bindMoment(row.getMoment(), position, paramView, holder, false, imageLoader);
    }

    /**
     * Android requires the value to lie between 0 and getViewTypeCount() minus 1, and it decides
     * which recycled views getView is offered.
     */
    @Override
    public int getItemViewType(int position) {
        return getStub(position).getMomentViewType();
    }

    @Override
    public int getViewTypeCount() {
        return KirbyViewHelper.getMaxTypePriority();
    }

    /**
     * Animates the emotion button of every visible row that is not in fast scrolling mode. The
     * loop is also bounded by getCount, so a short list with trailing views does not index past
     * the rows.
     */
    @Override
    public void onReady() {
        if (listView != null) {
            int index = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();

            while (index <= lastVisible && index < getCount()) {
                EmotionButton emotionButton = getCommentButton(index);
                if (emotionButton != null && !emotionButton.isFastScrolling()) {
                    animateCommentButton(emotionButton);
                }
                index++;
            }
        }
    }

    @Override
    public int positionOf(String stableMomentId) {
        return rowList.getRowIndex(stableMomentId);
    }

    void animateCommentButton(EmotionButton emotionButton) {
        emotionButton.updateFromMoment(true);
    }

    /**
     * Turns an adapter position into a child index. The list's first visible position counts
     * headers and the adapter position does not. Example: first visible 5, one header, position 6
     * gives child 6 - 5 + 1 = 2.
     */
    @SuppressLint("WrongViewCast")
    EmotionButton getCommentButton(int position) {
        View v = this.listView.getChildAt(position - this.listView.getFirstVisiblePosition() + this.listView.getHeaderViewsCount());
        if (v != null) {
            return (EmotionButton)v.findViewById(R.id.comment_button);
        }
        return null;
    }

    /**
     * Rows built for the old mode no longer apply, so the list is emptied.
     */
    @Override
    public void onFeedModeChanged(FeedMode oldMode, FeedMode newMode) {
        clearRows();
    }

    public void refreshVisible() {
        fetchMore(true);
    }

    public void pullToRefresh() {
        fetchFeed(true, "PTR", false);
    }

    /**
     * Giving the same adapter again does nothing, so no extra reload happens. The old source loses
     * its listener first, so its late results cannot add rows to the new feed. The new one is
     * attached, then rows are cleared and reloaded.
     */
    @Override
    public void onDataAdapterChanged(FeedDataAdapter dataAdapter) {
        if (dataAdapter == dataSource) {
            return;
        }
        if (dataSource != null) {
            dataSource.setListener(null);
        }
        dataSource = dataAdapter;
        if (dataSource != null) {
            dataSource.setListener(dataAdapterListener);
            clearRows();
            reloadFeed();
        } else {
            clearRows();
        }
    }

    /**
     * Empties rows and ad cards, reports zero rows and a fresh state to the host, and marks more
     * data as available again so fetchMore does not stay blocked after a reset.
     */
    void clearRows() {
        rowList.clear();
        if (adCards != null)
            adCards.clear();
        feedHost.setRowCount(0);
        if (feedHost!=null) feedHost.updateFeedState();
        if (dataSource != null) {
            dataSource.setMoreAvailable(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Rows built for the old feed type no longer apply, so the list is emptied.
     */
    @Override
    public void onFeedTypeChanged(FeedType feedType) {
        clearRows();
    }

    /**
     * Only "top-alpha-fixed" policies are tried. Each ad stops at its first policy that places it,
     * and the remaining ads are still tried. Returns true when at least one ad was placed, so
     * callers know to notify the list.
     */
    boolean placeAds() {
        boolean result = false;
        if (adCards != null) {
            for (AdCard ad : adCards) {
                for (PositionPolicy policy : ad.positionPolicies) {
                    if ("top-alpha-fixed".equals(policy.policy)) {
                        if (placeAd(ad, policy, false, true)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * policy.value is parsed as a float threshold, and a value that will not parse places nothing.
     * Rows are walked from the top and their weights summed. The first row at which the total
     * reaches the threshold and that is not itself an ad gets the ad. Example: policy.value "2.5"
     * with rows worth 1, 1, 1 places it at the third row.
     */
    boolean placeAd(AdCard ad, PositionPolicy policy, boolean writeToCache, boolean placeAdAtTop) {
        float threshold;
        try {
            threshold = Float.parseFloat(policy.value);
        } catch (NumberFormatException nfe) {
            return false;
        }
        float weight = 0;
        for (int i=0; i<rowList.size(); i++) {
            MomentModelStub stub = rowList.getStubAt(i);
            FeedMomentRow row = rowList.getRowForStub(stub);
            final Moment itemMoment = row != null ? row.moment : null;

            // Ambient rows whose view type is 8 add HIGH_WEIGHT. Any other row adds the weight
            // mapped to its type, or nothing when its type has no entry.
            Moment.MomentType momentType = stub.getMomentType();
            if (Moment.MomentType.ambient == momentType && stub.getMomentViewType() == 8) {
                weight+=AdCardCache.HIGH_WEIGHT;
            } else {
                Float w = AdCardCache.weightsByType.get(momentType);
                if (w != null) {
                    weight += w;
                }
            }
            // Extra weight needs the loaded moment: a place thumbnail, a URL preview on thoughts
            // or stickers, any reactions, and comments.
            if (itemMoment != null) {
                if (momentType == Moment.MomentType.place && BaseViewUtils.getThumbnail(getContext(), itemMoment) != null) {
                    weight+=AdCardCache.STICKER_WEIGHT;
                }
                if ((momentType == Moment.MomentType.thought || momentType == Moment.MomentType.sticker) && itemMoment.urlPreview != null) {
                    weight +=AdCardCache.DEFAULT_WEIGHT;
                }
                if (!itemMoment.getReactions().isEmpty()) {
                    weight+=AdCardCache.PLACE_WEIGHT;
                }
                final List<Comment> comments = itemMoment.getRenderedComments();
                if (comments != null) {
                    // Only the first four rendered comments count. Each adds THOUGHT_WEIGHT, plus
                    // DEFAULT_WEIGHT when it has a URL preview. A moment with ten comments
                    // therefore adds the same as one with four.
                    for (int j = 0; j < Math.min(4, comments.size()); j++) {
                        Comment comment = comments.get(j);
                        weight +=AdCardCache.THOUGHT_WEIGHT;
                        if (comment.urlPreview != null) {
                            weight +=AdCardCache.DEFAULT_WEIGHT;
                        }
                    }
                }
            }
            if (weight>=threshold) {
                // When the threshold is reached on an ad row, the walk goes on with the total
                // still growing, so the next non-ad row takes the ad.
                if (!(row instanceof FeedAdBinder)) {
                    // The ad's time is one second before the chosen row's server time, so the
                    // comparator files it right next to that row.
                    ad.createdAt = stub.getCreatedOnServerDateTimeInMs()-1000L;

                    if (writeToCache)
                        AdCardCache.getInstance().save(ad);

                    FeedAdBinder adCardBinder = new FeedAdBinder(ad);
                    adCardBinder.setFeed(this);
                    // When placing at the top, any existing stub with the ad's id is removed
                    // first, so repeated placeAds calls move the card instead of adding copies.
                    if (placeAdAtTop)
                        rowList.removeStub(LazyFeedRowModelList.TraverseHint.TOP, adCardBinder.getStableUniqueId(), false);
                    addRow(adCardBinder, LazyFeedRowModelList.TraverseHint.TOP);
                    Logger.debug("adCard " + policy + " " + ad.dspId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the incoming list is longer than the current one, or differs by id or createdAt at
     * any index. A null incoming list, or a shorter one that matches from the start, returns
     * false.
     */
    boolean adCardsChanged(List<AdCard> adCards) {
        if (adCards!=null)
            for (int i=0; i<adCards.size(); i++) {
                if (this.adCards.size()<=i || !adCards.get(i).id.equals(this.adCards.get(i).id) ||
                    !Objects.equal(adCards.get(i).createdAt, this.adCards.get(i).createdAt)) {
                    return true;
                }
            }
        return false;
    }


    /**
     * Restarts the row list and swaps to the full set of events, reattaches the data listener and
     * clears stale loading flags. snapshotVisibleRows may start a top fetch. Rebinding is posted
     * so it runs after the current main-thread work has finished.
     */
    @Override
    public void onResumeRefresh() {
        rowList.start();
        EventBus.getDefault().unregister(this); // onStop left the events that matter while hidden registered
        EventBus.getDefault().register(this, MomentUpdatedEvent.class,
                        MomentDeletedEvent.class, RefreshFeedEvent.class,
                        MomentUploadedEvent.class, FeedInvalidatedEvent.class,
                        DownloadCompletedEvent.class, DownloadProgressEvent.class,
                        MomentFetchedEvent.class,
                        NewPurchaseEvent.class,
                        AutoPlayChangedEvent.class,
                        ConnectivityChangedEvent.class,
                        AutoPlayConfig.class, RefreshFeedLocalOnlyEvent.class,
                        UpdatedUserEvent.class);
        pendingPlayback = false;
        pendingResume = false;
        needsRefresh = false;
        if (dataSource!=null) {
            dataSource.setListener(dataAdapterListener);
            feedHost.updateFeedState();
            dataSource.clearLoading();
        }
        // With the list at the top and the source idle, this snapshot starts a fetch for new rows.
        snapshotVisibleRows();
        ThreadUtil.getHandler().post(this::scheduleRefresh);
    }

    /**
     * Rebinds the visible rows only when rows exist, so an empty feed skips the range lookup.
     */
    private void scheduleRefresh() {
        if (getCount()>0) {
            bindVisibleRows();
        }
    }

    // shows the coverstory again when the refreshed one belongs to this feed's user
    public void onEventMainThread(RefreshFeedLocalOnlyEvent event) {
        // Forced, and with forceServer set, so the load runs even during a refresh and goes to the
        // server.
        fetchFeed(true, "NORMAL", true);

        if (event.coverstory != null) {
            if (dataSource instanceof MixedFeedDataAdapter && currentUserId != null && currentUserId.equals(event.coverstory.userId)) {
                showCoverstory(new CoverstoryInfo(CoverstoryModel.getInstance().getCoverstories(currentUserId), 0));
            } else if (dataSource instanceof UserFeedDataAdapter && dataSource.getUserId() != null && dataSource.getUserId().equals(event.coverstory.userId)){
                showCoverstory(new CoverstoryInfo(CoverstoryModel.getInstance().getCoverstories(event.coverstory.userId), 0));
            }
        }
    }

    /**
     * Subclasses put the given coverstories on screen. The info built here always starts at index
     * 0.
     */
    abstract void showCoverstory(CoverstoryInfo coverstories);

    /**
     * Clears scrollSettling so onScroll may run playback checks again. Any queued check is removed
     * before a new one is posted 300 ms later, so at most one is pending.
     */
    @Override
    public void onDestroy() {
        scrollSettling = false;
        ThreadUtil.getHandler().removeCallbacks(playbackCheck);
        ThreadUtil.postDelayed2(playbackCheck, 300);
    }

    /**
     * Loaded rows are rebound into their current views through refreshRowState. Positions without
     * a row get a deferred FeedDelayedTask that loads and binds them.
     */
    void bindVisibleRows() {
        resolveVisibleRange();

        for (int i = firstVisiblePosition; i <= lastVisiblePosition && i < getCount(); i++) {
            MomentModelStub stub = getStub(i);
            FeedMomentRow row = rowList.getRowForStub(stub);
            if (row != null) {
                refreshRowState(row);
            } else {
                rowList.scheduleUpdate(new FeedDelayedTask(this, i));
            }
        }
    }

    /**
     * Walks the visible range. Non-ad rows add their moment id to secondaryIds. Rows not yet seen
     * and posted by someone else also go to pollIds. Ad rows go to adIds. pollIds is only created
     * when such a row exists, so it stays null otherwise. With the top row visible and the source
     * idle, a top fetch starts as well.
     */
    FeedIdSets snapshotVisibleRows() {
        resolveVisibleRange();

        List<String> secondaryIds = new ArrayList<>();
        List<String> pollIds = null;
        List<String> knownIds = new ArrayList<>();
        HashSet<String> adIds = new HashSet<>();
        // Clamped to the last row index, so a range left over from a longer list cannot read past
        // the end. Example: lastVisiblePosition 12 with 10 rows gives 9.
        int last = Math.min(lastVisiblePosition, rowList.size()-1);
        for (int i = firstVisiblePosition; i <= last; i++) {
            MomentModelStub stub = getStub(i);
            if (!stub.isAd()) {
                if (!stub.isSeenByMe() && !currentUserId.equals(stub.getUserId())) {
                    if (pollIds == null)
                        pollIds = new ArrayList<>();
                    pollIds.add(stub.getMomentId());
                }
                secondaryIds.add(stub.getMomentId());
                knownIds.add(stub.getStableUniqueId());
            } else {
                adIds.add(stub.getMomentId());
            }
        }
        if (firstVisiblePosition < 1 && dataSource != null && !dataSource.isLoading()) {
            fetchFeed(needsRefresh, "NORMAL", false);
            needsRefresh = false;
        }
        return new FeedIdSets(secondaryIds, pollIds, adIds);
    }

    /**
     * Fills in only the positions still marked unknown, converting ListView positions to adapter
     * positions by taking off the header count and flooring at 0. Example: one header and list
     * position 4 give 3, and list position 1 gives 0 because 1 is not greater than 1.
     */
    void resolveVisibleRange() {
        if (firstVisiblePosition == -1981)
            firstVisiblePosition = listView.getFirstVisiblePosition() > listView.getHeaderViewsCount() ? listView.getFirstVisiblePosition() - listView.getHeaderViewsCount() : 0;
        if (lastVisiblePosition == -1981)
            lastVisiblePosition = listView.getLastVisiblePosition() > listView.getHeaderViewsCount() ? listView.getLastVisiblePosition() - listView.getHeaderViewsCount() : 0;
    }

    @Override
    public void onStart() {
        // onScroll skips playback work from now until onDestroy clears the flag.
        scrollSettling = true;
    }

    /**
     * While stopped, only feed invalidation, local refresh, autoplay settings, moment edits and
     * deletions, and user updates stay subscribed. The data listener is removed, layout caches are
     * cleared, the row list stops and the list's views are recycled.
     */
    @Override
    public void onStop() {
        EventBus bus = EventBus.getDefault();
        bus.unregister(this);
        bus.register(this, FeedInvalidatedEvent.class,
                RefreshFeedLocalOnlyEvent.class, AutoPlayChangedEvent.class,
                MomentUpdatedEvent.class, MomentDeletedEvent.class,
                UpdatedUserEvent.class, AutoPlayConfig.class);

        lastRefreshNanos++;
        scrolling = false;
        playingMomentId = null;
        if (dataSource!=null)
            dataSource.setListener(null);
        tapTracker.dismiss();
        FeedLayoutCache.clear();
        FeedCommentsLayoutCompanion.INSTANCE.refresh();
        rowList.stop();
        ViewRecycler.recycleView(listView);
    }

    /**
     * Only coverstory status changes matter here. The row list updates that user's rows and the
     * list redraws.
     */
    public void onEventMainThread(UpdatedUserEvent event) {
        if (event.getType() == UserEvent.Type.CoverstoryStatusChanged) {
            rowList.updateUser(event.getUser());
            notifyDataSetChanged();
        }
    }

    /**
     * Drops every subscription. onResumeRefresh registers the full set again afterwards.
     */
    @Override
    public void onRefresh() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean hasPendingWork() {
        return false;
    }

    @Override
    public String getComponentKey() {
        return "FeedAdapter3";
    }

    /**
     * A feed id that does not match leaves the rows alone, and with no data source the id is null,
     * which never matches.
     */
    public void onEventMainThread(FeedInvalidatedEvent event) {
        String currentFeedId = dataSource == null ? null : dataSource.getFeedId();
        if (event.getFeedId().equals(currentFeedId))
            clearRows();
    }

    /**
     * A new purchase forces a top fetch, but only in the mixed feed.
     */
    public void onEventMainThread(NewPurchaseEvent event) {
        if (feedHost.getFeedType() == FeedType.MIXED) {
            fetchFeed(true, "NORMAL", false);
        }
    }

    /**
     * Only the mixed feed reloads after an upload. Scrolling to the top is up to the event.
     */
    public void onEventMainThread(MomentUploadedEvent event) {
        if (feedHost.getFeedType() == FeedType.MIXED) {
            fetchFeed(true, "NORMAL", false);
            if (event.shouldScrollTop())
                scrollToTop();
        }
    }

    /**
     * An edit swaps in the new moment and re-sorts or refreshes the row in the list. Every update
     * then rebinds the visible view. Ads are placed again because reactions and comments change
     * the row weights that placement depends on.
     */
    public void onEventMainThread(MomentUpdatedEvent event) {
        FeedMomentRow row = rowList.getRow(event.getMoment());
        if (row != null && row instanceof FeedMomentRow) {
            if (event.getReason()== MomentUpdatedEvent.Reason.EDIT_MOMENT) {
                row.setMoment(event.getMoment());
                rowList.refreshRow(row);

            }

            refreshRowState(row);

            if (placeAds())
                notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the fetched moment's row if it is in this feed, then places ads again, since the
     * fetched data can change row weights.
     */
    public void onEventMainThread(MomentFetchedEvent event) {
        FeedMomentRow row = rowList.getRow(event.getMoment());
        if (row != null && row instanceof FeedMomentRow) {
            refreshRowState(row);
            if (placeAds())
                notifyDataSetChanged();
        }
    }

    /**
     * A negative position means the row has no place in the list, so nothing happens. With a known
     * range the child index comes straight from the position. Example: one header, list first
     * visible 0, firstVisiblePosition 0 and row position 2 give child 2 + 1 = 3. Without a known
     * range every child is tried until one binds.
     */
    void refreshRowState(FeedMomentRow row) {
        if (row.getPosition() < 0) return;
        if (listView!=null && listView.getChildCount()>0) {
            if (firstVisiblePosition != -1981) {
                int listPosition = row.getPosition() - firstVisiblePosition;
                int listOffset = listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
                if (listOffset > 0) {
                    listPosition += listOffset;
                }

                // A row outside the visible children has no view to update, and it binds when it
                // scrolls in.
                if (listPosition < 0 || listPosition >= listView.getChildCount()) return;
                bindRowToView(listView.getChildAt(listPosition), row);
            } else {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (bindRowToView(listView.getChildAt(i), row))
                        return;
                }
            }
        }
    }

    /**
     * Visits each child holder and stops at the first one for which the callback returns true.
     */
    void forEachHolder(ActivityRegistry iterator) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            Object tag = ViewTags.getTag(view);
            if (tag instanceof MomentItemHolder) {
                if (iterator.process((MomentItemHolder) tag))
                    return;
            }
        }
    }

    /**
     * Binds only when the view's holder shows the same stable id as the row, so a recycled view is
     * never given another row's content. Returns true when bound, after telling the host.
     */
    boolean bindRowToView(View view, FeedMomentRow row) {
        if (view == null) return false;
        Object tag = ViewTags.getTag(view);
        if (tag instanceof MomentItemHolder) {
            final MomentItemHolder holder = (MomentItemHolder)tag;

            if (row instanceof FeedAdBinder) {
                // ad rows carry no moment, so they are matched by their row id
                if (holder.getStub()!=null && holder.getStub().getStableUniqueId().equals(row.getStableUniqueId())) {
                    row.bindMoment(null, row.getPosition(), view, holder, true, imageLoader);
                    feedHost.onRowBound();
                    return true;
                }
            } else {
                final Moment moment = row.getMoment();
                if (moment == null) return false;

                if (holder.getStub()!=null && holder.getStub().getStableUniqueId().equals(moment.getStableUniqueId())) {
                    row.bindMoment(moment, row.getPosition(), view, holder, true, imageLoader);
                    feedHost.onRowBound();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Nothing happens unless a row was actually removed. Ad cards whose unique id equals the
     * deleted id go too. The remaining ads are placed again, since removing a row shifts the
     * running weights.
     */
    public void onEventMainThread(MomentDeletedEvent event) {
        if (rowList.removeByMomentId(event.getMomentId())) {
            if (adCards!=null) {
                ListIterator<AdCard> i = adCards.listIterator();
                while (i.hasNext())
                    if (TextUtils.equals(i.next().getUniqueId(), event.getMomentId()))
                        i.remove();
            }
            placeAds();

            notifyDataSetChanged();
        }
    }

    /**
     * Refresh events for another feed type are ignored.
     */
    public void onEventMainThread(RefreshFeedEvent event) {
        if (event.getFeedType() == feedHost.getFeedType()) {
            fetchFeed(true, "NORMAL", false);
        }
    }

    /**
     * Saves the row count and scroll position. The constructor reads them back through
     * registerListener, and fetchFeed uses the count once.
     */
    @Override
    public Bundle saveComponentState() {
        Bundle state = new Bundle();
        state.putInt("count", getCount());
        ScrollPosition pos = new ScrollPosition();
        pos.saveFrom(listView);
        state.putParcelable("scrollPosition", pos);
        return state;
    }

    /**
     * Leaves the host and every event subscription, so this adapter gets no more callbacks.
     */
    public void destroy() {
        if (feedHost != null) {
            feedHost.unregisterListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only runs while scrolling. If the scrapped view showed the tapped video, its id is cleared,
     * so a download that finishes later will not open a video that is off screen.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (scrolling) {
            Object tag = ViewTags.getTag(view);
            if (tag instanceof MomentItemHolder) {
                MomentItemHolder holder = (MomentItemHolder) tag;
                Moment moment = holder.getMoment();
                holder.recycle();
                if (moment != null && ObjectUtil.equal(playingMomentId, moment.getStableUniqueId())) {
                    playingMomentId = null;
                }
            }
            ViewRecycler.recycleView(view);
        }
    }

    @Override
    public void onReset() {
        onReady();
    }

    /**
     * An idle list shows the avatar overlays and any other state hides them. Outside a fling, the
     * visible moments and any pending seen ids are sent to the source for invalidation, and ad
     * impressions are queued. scrolling is updated last.
     */
    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
        scrollTracker.reset(scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            showOverlays();
        } else {
            hideOverlays();
        }
        if (dataSource != null && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

            FeedIdSets visible = snapshotVisibleRows();

            if (visible.secondaryIds != null && visible.secondaryIds.size()>0) {
                if (pendingSeenIds.size()>0) {
                    visible.secondaryIds.addAll(pendingSeenIds);
                    pendingSeenIds.clear();
                }
                dataSource.invalidateMoments(visible.secondaryIds);
            }

            if (visible.knownIds!=null && visible.knownIds.size()>0) {
                NormalJobManager.getInstance().addJob(new AdViewableImpressJob(visible.knownIds));
            }
        }
        scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    /**
     * Static, so every adapter shares it. Ids gathered here are added to the next non-empty
     * invalidation batch in onScrollStateChanged and then cleared.
     */
    public static final Set<String> pendingSeenIds = Sets.newHashSet();
    void showOverlays() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            updateOverlay(listView.getChildAt(i));
        }
    }

    void hideOverlays() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            hideOverlay(listView.getChildAt(i));
        }
    }

    /**
     * Rows without an in-house holder are skipped when they have no moment or no media preview.
     * Otherwise the avatar is hidden, and for timehop moments the dot as well. Any exception is
     * swallowed, so a broken row cannot stop the loop in hideOverlays.
     */
    static public void hideOverlay(View view) {
        if (view==null) return;
        try {
            Object tag = ViewTags.getTag(view);
            if (tag != null && tag instanceof MomentItemHolder) {
                final MomentItemHolder holder = (MomentItemHolder) ViewTags.getTag(view);
                if (holder.inHouseHolder == null && holder.getMoment() == null) {
                    return;
                }

                if (holder.inHouseHolder == null && !KirbyViewHelper.hasMediaPreview(holder.getMoment())) {
                    return;
                }

                if (holder.authorHolder.profilePhoto != null) {
                    holder.authorHolder.profilePhoto.hide();
                    if (holder.getMoment() != null && holder.getMoment().isTimehop()) {
                        holder.dot.hide();
                    }
                }
            }
        } catch (Exception e){}
    }

    /**
     * Shows the avatar while its bottom edge is below the top of the list and hides it once
     * scrolled above. Example: view top -80 and avatar bottom 60 give -20, so it hides. Timehop
     * dots follow the same rule. Errors are swallowed.
     */
    static void updateOverlay(View view) {
        if (view==null) return;
        try {
            Object tag = ViewTags.getTag(view);
            if (tag != null && tag instanceof MomentItemHolder) {
                final MomentItemHolder holder = (MomentItemHolder) ViewTags.getTag(view);
                if (holder.inHouseHolder == null && holder.getMoment() == null) {
                    return;
                }

                if (holder.inHouseHolder == null && !KirbyViewHelper.hasMediaPreview(holder.getMoment())) {
                    return;
                }

                if (holder.authorHolder.profilePhoto != null) {
                    if (view.getTop() + holder.authorHolder.profilePhoto.getBottom() > 0) {
                        holder.authorHolder.profilePhoto.show(1000, 300);
                    } else {
                        holder.authorHolder.profilePhoto.hide();
                    }
                    if (holder.getMoment() != null && holder.getMoment().isTimehop()) {
                        if (view.getTop() + holder.dot.getBottom() > 0) {
                            holder.dot.show(1000, 300);
                        } else {
                            holder.dot.hide();
                        }
                    }
                }
            }
        } catch (Throwable e){}
    }

    /**
     * The walk stops at the first holder whose layout takes the progress event.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        forEachHolder(holder -> updateVideoProgress(event, holder));
    }

    /**
     * Only video moments shown in a MomentMediaPartialLayout can take progress. Any other layout
     * is reported and skipped.
     */
    private static boolean updateVideoProgress(DownloadProgressEvent event, MomentItemHolder holder) {
        Moment moment = holder.getMoment();
        if (moment == null) return false;
        if (!Moment.MomentType.video.equals(moment.type)) return false;

        if (!(holder.parent instanceof MomentMediaPartialLayout)) {
            ErrorReporting.report("video row should be rendered with MomentMediaPartial. sth is wrong :/. moment id: " + moment.id);
            return false;
        }

        if (((MomentMediaPartialLayout) holder.parent).onDownloadProgress(event)) {
            return true;
        }

        return false;
    }

    /**
     * A failed download with an error shows its message first. The holder that takes the event is
     * then found.
     */
    public void onEventMainThread(DownloadCompletedEvent event) {
        if (!event.isSuccess() && event.getDownloadError()!=null) {
            ToastHelper.showResource(event.getDownloadError().getMessage());
        }
        forEachHolder(holder -> handleVideoDownloaded(event, holder));
    }

    /**
     * When the layout takes the completion, the video opens only if it is still the one the user
     * tapped and the activity is active. Either way the walk stops there.
     */
    private boolean handleVideoDownloaded(DownloadCompletedEvent event, MomentItemHolder holder) {
        Moment moment = holder.getMoment();
        if (moment == null) return false;
        if (!Moment.MomentType.video.equals(moment.type)) return false;

        if (!(holder.parent instanceof MomentMediaPartialLayout)) {
            ErrorReporting.report("video row should be rendered with MomentMediaPartial. sth is wrong :/. moment id: " + moment.id);
            return false;
        }

        if (((MomentMediaPartialLayout) holder.parent).onDownloadCompleted(event)) {
            if (StringUtils.equals(playingMomentId, moment.getStableUniqueId()) && ActivityHelper.getHelper(activity).isActive()) {
                openMoment(moment);
            } else {
                Logger.error("video file is downloaded but video item is no more visible. just do nothing");
            }
            return true;
        }
        return false;
    }

    /**
     * An empty list has nothing to scroll, so this returns early.
     */
    public void scrollToTop() {
        if (listView==null || listView.getChildCount()<1) return;
        scrollToTopNow();
    }


    /**
     * Resets the lazy row list before jumping to position 0.
     */
    protected void scrollToTopNow() {
        rowList.reset();
        listView.setSelection(0);
    }


    /**
     * Moves the selection up one row and posts deferredCheck to repeat, so the list steps to the
     * top one row at a time. At the top it stops the performance timer and shows the elapsed time,
     * for example 2500 ms as "total time: 2.5000 seconds". It then copies the logs and starts the
     * job manager two seconds later.
     */
    void scrollUpOneRow() {
        int approxCurrent = listView.getFirstVisiblePosition();
        if (approxCurrent > 0) {
            listView.setSelection(approxCurrent - 1);
            ThreadUtil.postDelayed2(deferredCheck, 1);
        } else {
            long millis = PerfAnalyzer.endTimer();
            String delayString = String.format(Locale.US, "total time: %.4f seconds", millis / 1000.0f);
            ToastHelper.showText(delayString);
            PerfAnalyzer.copyLogsToClipboard(App.getInstance());

            ThreadUtil.postDelayed2(MomentFeedAdapter::runPendingJobs, 2000);
        }
    }

    private static void runPendingJobs() {
        NormalJobManager.getInstance().start();
    }

    private void scrollUpOneRowDelayed() {
        scrollUpOneRow();
    }

    /**
     * Converts to adapter positions with a floor at 0. Loads more within ten rows of the end.
     * Example: first 85, 6 visible and 100 total give 101 ≥ 100, so loadMore runs. Playback checks
     * are throttled, then velocity decides: under 15 runs updatePlayback, over 30 pauses the
     * video, and in between nothing changes.
     */
    @Override
    public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleCount, int totalItemCount) {
        this.firstVisiblePosition = firstVisibleItem - listView.getHeaderViewsCount();
        if (this.firstVisiblePosition < 0) this.firstVisiblePosition = 0;
        this.lastVisiblePosition = this.firstVisiblePosition + visibleCount - 1;

        boolean needCOVERage = visibleCount + firstVisibleItem + 10 >= totalItemCount;
        if (needCOVERage)  {
            loadMore();
        }

        scrollTracker.update(firstVisibleItem);

        // At the very top with coverstories showing, the throttle and the velocity check are both
        // bypassed, so the header can start playing right away.
        boolean curatedScroll = firstVisibleItem == 0 && canShowCoverstories();
        if (scrollSettling)
            return;

        long now = System.currentTimeMillis();
        if (now <= lastScrollCheckMillis && !curatedScroll)
            return;

        ObservableListView observed = (ObservableListView)listView;

        // A unit of 1 makes the velocity pixels per millisecond, which is what the 15 and 30
        // limits are measured in.
        observed.velocityTracker.computeCurrentVelocity(1);
        float velocity = Math.abs(observed.velocityTracker.getYVelocity());
        if (velocity < 15 || curatedScroll) {
            updatePlayback();
        } else {
            if (velocity > 30) {
                videoController.pauseOnHighVelocity();
            }
        }

        lastScrollCheckMillis = now + 100;
    }

    final int photoMargin;
    final int bubbleMargin;

    /**
     * While autoplay is allowed, the current playback view is checked. If more than about 1/2.1 of
     * its height is on screen, playback is re-picked unless the status is 6. Otherwise it pauses.
     * Example: a 420 px view needs more than 200 visible pixels. When autoplay is not allowed, a
     * new candidate is picked.
     */
    void updatePlayback() {
        if (videoController.isAutoPlayAllowed(false)) {
            View playing = videoController.getPlaybackView();

            playing.getLocationOnScreen(locationBuffer);
            tmpRect.set(0,locationBuffer[1], playing.getHeight(), locationBuffer[1]+playing.getHeight());
            if (tmpRect.intersect(screenRect) && tmpRect.height() > Math.round(playing.getHeight()/2.1f)) {
                if (videoController.getVideoStatus()!= 6)
                    updateAutoplay();
            } else {
                videoController.pausePlayback();
            }
        } else {
            updateAutoplay();
        }

    }


    final Rect tmpRect = new Rect();
    final int[] locationBuffer = new int[2];
    /**
     * Added to a coverstory's score so it beats a video row with the same visible share. Example:
     * a coverstory 60% visible scores 90, so it loses only to a video more than 90% visible.
     */
    private static final int NO_VIDEO_MIN_VISIBILITY = 30;

    /**
     * Picks the most visible coverstory or video row and starts its inline playback.
     */
    void updateAutoplay() {
        // The coverstory only counts when its mode allows play on this connection and coverstories
        // are set. The search stops at the first CoverstoryVideoView found, whether or not it
        // qualifies.
        if (canShowCoverstories()) {
            // the coverstory header can only be one of the first three children
            for (int i = 0; i < 3; i++) {

                View mightBeHeader = listView.getChildAt(i);
                if (mightBeHeader instanceof LinearLayout) {
                    LinearLayout likelyHeader = (LinearLayout) mightBeHeader;
                    if (likelyHeader.getChildAt(0) instanceof CoverstoryVideoView) {
                        List<Coverstory> stories = ((CoverstoryVideoView) likelyHeader.getChildAt(0)).getCoverstories();
                        if (stories!=null && stories.size()>0) {
                            View header = ((PlaybackHolder) likelyHeader.getChildAt(0)).getVideoAreaView();
                            header.getLocationOnScreen(locationBuffer);
                            tmpRect.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + header.getHeight(), locationBuffer[1] + header.getHeight());
                            if (tmpRect.intersect(screenRect) && tmpRect.height() > Math.round(header.getHeight() / 2.0f)) {
                                // Score is the visible share times 100, plus the coverstory bonus.
                                // Example: a 400 px header with 300 px visible scores 75 + 30 =
                                // 105. Only headers more than half visible are listed.
                                int score = Math.round((tmpRect.height() / (float) header.getHeight()) * 100) + NO_VIDEO_MIN_VISIBILITY;
                                videoVisibilityList.add(new Pair(score, (CoverstoryVideoView) likelyHeader.getChildAt(0)));
                            }
                         }
                        break;
                    }
                }
            }
        }
        // Every visible child holding a video moment is considered, whatever its position.
        int i = 0;
        for (int childCount = listView.getChildCount(); i < childCount; i++) {
            Object holder = ViewTags.getTag(listView.getChildAt(i));
            if (holder instanceof MomentItemHolder) {
                MomentItemHolder mih = (MomentItemHolder) holder;
                Moment moment = mih.getMoment();
                if (moment == null) continue;
                if (moment.type != Moment.MomentType.video) {
                    continue;
                }
                boolean streamable = moment.serverVideoData != null && moment.serverVideoData.video != null && moment.serverVideoData.video.streamable;
                // A row is a candidate when it has a streamable server video and either autoplay
                // is allowed or the server forces it. GIFs and valid local videos are always
                // candidates.
                if (!(streamable && (canAutoplay || moment.serverVideoData.forceAutoplay)
                      || moment.isGif()
                      || moment.getLocalVideoIfValid() != null))
                    continue;

                if (mih.parent instanceof PlaybackHolder && ((PlaybackHolder) mih.parent).getVideoAreaView() != null) {
                    View header = ((PlaybackHolder) mih.parent).getVideoAreaView();
                    header.getLocationOnScreen(locationBuffer);
                    tmpRect.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + header.getHeight(), locationBuffer[1] + header.getHeight());
                    // Scored like the coverstory but without the bonus, and again only when more
                    // than half of the video area is on screen.
                    if (tmpRect.intersect(screenRect) && tmpRect.height() > Math.round(header.getHeight() / 2.0f)) {
                        int score = Math.round((tmpRect.height() / (float) header.getHeight()) * 100);
                        videoVisibilityList.add(new Pair(score, mih));
                    }
                }
            }
        }

        // With no candidates, playback stops. Otherwise the highest score plays and the shared
        // list is emptied for the next pass.
        if (videoVisibilityList.size()<1) {
            videoController.stopInParent();
        } else {
            if (videoVisibilityList.size()>1)
                Collections.sort(videoVisibilityList, visibilityComparator);

            videoController.startPlayback(videoVisibilityList.get(0).second);
            videoVisibilityList.clear();
        }
    }

    /**
     * Reused on each updateAutoplay call to avoid a new list every pass, so it must only be used
     * from the main thread.
     */
    final List<Pair<Integer, VideoItem>> videoVisibilityList = new ArrayList<>(10);
    final Comparator<Pair<Integer, VideoItem>> visibilityComparator = (p1, p2) -> compareVideoPriority(p1, p2);
    /**
     * Sorts scores from high to low. Scores stay within 0 to 130, so the subtraction cannot
     * overflow.
     */
    private static int compareVideoPriority(Pair<Integer, VideoItem> p1, Pair<Integer, VideoItem> p2) {
        return p2.first - p1.first;
    }
    /**
     * Whether streamable videos may autoplay under the current mode and connection. It is computed
     * in the constructor and in the connectivity and autoplay-change handlers.
     */
    boolean canAutoplay;
    final float mixedAvatarWidth;
    final float userFeedOffsetLeft;
    final float dotMarginLeft;
    final float commentsLeftMargin;
    final float thoughtLeftMargin;
    final MomentClickHandler overlayAnimator;

    final InlineVideoHost videoController;

    final LazyFeedRowModelList rowList;

    final ArrayList<String> seenMomentIds;
    final Activity activity;
    final Resources resources;
    final LayoutInflater layoutInflater;
    ListView listView;
    final WorkoutMapFactory mapFactory;
    final FeedStateManager feedHost;
    ScrollPosition savedScrollPosition;
    final String currentUserId;

    /**
     * Lets the lazy list shed cached rows it does not need.
     */
    void releaseRows() {
        rowList.trimCache();
    }



    final View.OnClickListener onFeedClickListener;
    final View.OnClickListener onAvatarClickListener;
    final View.OnLongClickListener onFeedLongClickListener;



    void setCoverstories(List<Coverstory> stories) {
        coverstories = stories;
    }


    /**
     * True only when the coverstory mode allows playback on the current connection and
     * setCoverstories has supplied at least one story.
     */
    private boolean canShowCoverstories() {
        return ConnectionUtil.isPlayable(coverstoryAutoPlayMode, connectionStatus) && coverstories != null && coverstories.size()>0;
    }

    /**
     * Pause work is left to onStop and onResumeRefresh.
     */
    @Override
    public void onPause() {
    }

}
