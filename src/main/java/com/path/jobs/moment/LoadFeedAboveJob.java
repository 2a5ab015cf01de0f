/*
 * Loads the newest part of a feed for a FeedDataAdapter. It first reads cached moments above the
 * top visible moment and hands them to the adapter; when needed, it then fetches from the server
 * anchored at the newest known server moment, caches the result and delivers it. Adapter callbacks
 * are posted through ThreadUtil rather than made directly from execute. The feed's
 * lastFeedMomentIdFromServer is shared between runs: each network run reads it as the anchor and
 * overwrites it with the first returned id. If the server reports the anchor deleted, or the
 * response lacks the anchor, local feed moments are cleared so the feed is rebuilt.
 */
package com.path.jobs.moment;

import android.text.TextUtils;

import com.path.base.App;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.FeedResponse;
import com.path.activities.feed.dataAdapters.MixedFeedDataAdapter;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ThreadUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Logger;
import com.path.controllers.ActivityController;
import com.path.jobs.NormalJobManager;
import com.path.model.AdCardCache;
import com.path.model.CoverstoryModel;
import com.path.model.FeedModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.CoverstoryInfo;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.FeedHomeResponse;
import com.path.server.path.response2.Response;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import java8.util.Objects;

public class LoadFeedAboveJob extends MomentUpdateJob {
    /**
     * Counts runs across all instances, so each run's labelled timer gets a distinct suffix.
     */
    private final static AtomicInteger runnner = new AtomicInteger(0);
    private final FeedDataAdapter feedDataAdapter;
    private final Integer enforcedLimit;
    private final String action;
    private final MomentModelStub topVisibleMoment;
    private final MomentModelStub topServerMoment;

    public LoadFeedAboveJob(FeedDataAdapter feedDataAdapter, boolean isJobLocal, MomentModelStub topServerMoment,
                            MomentModelStub topVisibleMoment, Integer enforcedLimit, String action) {
        // Priority is FEED_EMPTY_FEED when there is no top server moment, otherwise FEED_LOCAL or
        // FEED_REMOTE depending on isJobLocal. The group key joins the string forms of the
        // adapter, limit, both stubs and action, with null written as "null", so jobs with
        // identical arguments share one group.
        super(new JobParamsBuilder(topServerMoment == null ? JobPriority.FEED_EMPTY_FEED :
                isJobLocal ? JobPriority.FEED_LOCAL : JobPriority.FEED_REMOTE)
                .groupBy(new StringBuilder(Objects.toString(feedDataAdapter))
                        .append(Objects.toString(enforcedLimit))
                        .append(Objects.toString(topVisibleMoment))
                        .append(Objects.toString(topServerMoment))
                        .append(Objects.toString(action)).toString()), isJobLocal);
        this.feedDataAdapter = feedDataAdapter;
        this.enforcedLimit = enforcedLimit;
        this.action = action;
        this.topVisibleMoment = topVisibleMoment;
        this.topServerMoment = topServerMoment;
    }

    @Override
    public void onAdded() {
        //nothing
    }

    @Override
    public void execute() {
        PerfAnalyzer.logEventSinceAppStart("LoadFeedAboveJob#onExecute");
        // A job whose adapter has no listener left does nothing, and this return skips the finally
        // block below.
        if(feedDataAdapter.hasNoListener()) {
            Logger.log("cancelling load feed above job because data adapter is cancelled %s", feedDataAdapter.getClass().getSimpleName());
            return;
        }
        try {
            int counter = runnner.incrementAndGet();
            PerfAnalyzer.beginLabelledTimer("load_feed_above " + getRunGroupId() +" "+ counter);
            // With no enforced limit, the adapter's max cached item count is used for both the
            // local query and the server fetch.
            int limit = enforcedLimit == null ? feedDataAdapter.getMaxCachedItems() : enforcedLimit;
            PerfAnalyzer.lapTimer();
            String feedId = feedDataAdapter.getFeedId();
            Feed feed = FeedModel.getInstance().getOrCreateFeed(feedId);
            PerfAnalyzer.lapTimer();
            // A null top visible moment leaves the first bound null.
            List<Moment> localMoments = FeedModel.getInstance().queryMoments(feed, topVisibleMoment == null ? null : topVisibleMoment.getCreatedOnServerDateTimeInMs(), null, limit);
            PerfAnalyzer.lapTimer();
            removeInvalidMoments(localMoments);
            PerfAnalyzer.lapTimer();

            // Expired ad cards are gathered only for a MixedFeedDataAdapter; other adapters pass
            // null.
            List<AdCard> expiredAdCards =
                    feedDataAdapter instanceof MixedFeedDataAdapter ?
                            AdCardCache.getInstance().getExpired() : null;

            List originalFeedItems = feedDataAdapter.toFeedItems(localMoments);
            PerfAnalyzer.lapTimer();
            boolean hasTopVisibleItem = hasMatchingMoment(originalFeedItems, feedDataAdapter, topVisibleMoment, -1);
            boolean newAdCardsFilled = feedDataAdapter.listener != null &&
                    feedDataAdapter.listener.containsAds(expiredAdCards);

            PerfAnalyzer.lapTimer();
            // Local items are delivered when the top visible moment is among them, when
            // listener.containsAds is true for the expired cards, or when this is a
            // LoadFeedAboveLocalJob. The first and third cases stop here, while the ad-card case
            // goes on to the server.
            if(hasTopVisibleItem || newAdCardsFilled || this instanceof LoadFeedAboveLocalJob) {
                PerfAnalyzer.beginTimer("cache view data");
                cacheViewDataForAll(localMoments);
                PerfAnalyzer.endTimer();
                ThreadUtil.postAtFront(() -> diffComments(originalFeedItems, expiredAdCards));
                if(hasTopVisibleItem || this instanceof LoadFeedAboveLocalJob) {
                    return;
                }
            }
            PerfAnalyzer.lapTimer();
            // When this job is not network bound, an equivalent job built with isJobLocal true is
            // queued and this run ends.
            if (!isNetworkBound()) {
                NormalJobManager.getInstance().addJob(new LoadFeedAboveJob(feedDataAdapter, true, topServerMoment, topVisibleMoment, enforcedLimit, action));
                return;
            }
            PerfAnalyzer.lapTimer();
            // The saved server anchor replaces the passed stub if its moment is still cached and
            // not deleted locally.
            MomentModelStub serverTopMoment = this.topServerMoment;
            if(feed.lastFeedMomentIdFromServer != null) {
                Moment moment = MomentModel.getInstance().get(feed.lastFeedMomentIdFromServer);
                if(moment == null || moment.isDeletedLocally()) {
                    //do nothing
                } else {
                    serverTopMoment = moment.getStub();
                }
            }
            // The action defaults to "NORMAL" when none was given.
            final FeedResponse response = feedDataAdapter.fetchFeedWithReason(serverTopMoment, limit, this.action == null ? "NORMAL" : this.action);
            // The update users count exists only on a FeedHomeResponse; other responses give null.
            final CoverstoryInfo coverstoryInfo = new CoverstoryInfo(
                    response.getResponse().coverstories,
                    response.getResponse() instanceof FeedHomeResponse ?
                            ((FeedHomeResponse)response.getResponse()).coverstoryUpdateUsersCount : null
            );
            PerfAnalyzer.lapTimer();
            if(serverTopMoment != null && response != null) {
                //a response without moments that lists the top moment as deleted means the feed has to be refreshed
                Response innerResponse = response.getResponse();
                // An empty moment list whose deletedMoments contains the anchor's id means the
                // anchor is gone. The feed is reset in the posted callback, and this run delivers
                // nothing.
                if(innerResponse != null && (innerResponse.moments == null || innerResponse.moments.size() == 0)) {
                    if(innerResponse.deletedMoments != null && innerResponse.deletedMoments.size() > 0) {
                        for (String deletedId : innerResponse.deletedMoments) {
                            if (TextUtils.equals(deletedId, serverTopMoment.getMomentId())) {
                                Logger.log("the local top moment has been deleted from server. need to refresh the feed totally.");
                                ThreadUtil.postAtFront(() -> resetAndReload(feed));
                                return;
                            }
                        }
                    }
                }
            }

            // Ad cards are read again here, after the network call.
            List<AdCard> adCards =
                    feedDataAdapter instanceof MixedFeedDataAdapter ?
                            AdCardCache.getInstance().getExpired() : null;

            PerfAnalyzer.lapTimer();
            // This is stored as the next run's anchor; a null or empty moment list clears it.
            feed.lastFeedMomentIdFromServer = getFirstMomentId(response.getResponse().moments);
            // For example, an anchor stub is given and the server returns moments without its id.
            // stubMissing is then true, all local feed moments are deleted before caching, and the
            // flag is passed on to the adapter.
            boolean stubMissing = isStubMissing(response.getResponse().moments, serverTopMoment);
            PerfAnalyzer.lapTimer();
            if (stubMissing) {
                //top moment is missing from the response, delete all local feed moments
                FeedModel.getInstance().deleteFeedMoments(feed.localId);
            }
            PerfAnalyzer.lapTimer();
            Collection<Moment> newMoments = cacheResponse(response.getResponse(), feed, null);
            PerfAnalyzer.lapTimer();
            removeInvalidMoments(newMoments);
            PerfAnalyzer.lapTimer();
            // Activities are refetched only when more than one new moment was cached.
            if(newMoments.size() > 1) {
                App.get(ActivityController.class).fetchActivities(false);
            }
            PerfAnalyzer.lapTimer();
            List feedItems = feedDataAdapter.toFeedItems(newMoments);
            PerfAnalyzer.lapTimer();
            cacheViewDataForAll(newMoments);
            PerfAnalyzer.lapTimer();
            ThreadUtil.postAtFront(() -> deliverToAdapter(feedItems, stubMissing, adCards, coverstoryInfo));
        } finally {
            // This runs on every exit from the try, including its early returns. App
            // initialization is marked only while the adapter still has a listener.
            PerfAnalyzer.endLabelledTimer();
            if (!feedDataAdapter.hasNoListener()) {
                PerfAnalyzer.markAppInitialized();
            }
        }
    }

    /**
     * Redelivers the cached items with stubMissing false. Coverstories are read from
     * CoverstoryModel, or no coverstory info is sent when the adapter has no user id.
     */
    private void diffComments(List existing, List<AdCard> expiredAdCards) {
        String userId = feedDataAdapter.getUserId();
        CoverstoryInfo info = userId != null ? new CoverstoryInfo(CoverstoryModel.getInstance().getCoverstories(userId), null) : null;
        feedDataAdapter.onFeedLoaded(existing, false, expiredAdCards, info);
    }

    /**
     * Clears the anchor and the local feed moments and asks the listener to refresh. It then
     * queues a job with no stubs, which gets FEED_EMPTY_FEED priority.
     */
    private void resetAndReload(Feed feed) {
        feed.lastFeedMomentIdFromServer = null;
        FeedModel.getInstance().deleteFeedMoments(feed.localId);
        if(feedDataAdapter.listener != null) {
            feedDataAdapter.listener.onRefresh();
        }
        NormalJobManager.getInstance().addJob(new LoadFeedAboveJob(feedDataAdapter, true, null, null, enforcedLimit, action));
    }

    private void deliverToAdapter(List newFeedItems, boolean stubMissing, List<AdCard> newAdCards,
                                  CoverstoryInfo coverstoryInfo) {
        feedDataAdapter.onFeedLoaded(newFeedItems, stubMissing, newAdCards, coverstoryInfo);
    }

    private String getFirstMomentId(List<Moment> serverMoments) {
        return serverMoments == null || serverMoments.size() == 0 ? null : serverMoments.get(0).id;
    }

    /**
     * A missing stub or a null list means there is nothing to check. An empty list, or a list
     * without the stub's id, counts as missing.
     */
    private boolean isStubMissing(List<Moment> serverMoments, MomentModelStub stub) {
        if(stub == null) {
            return false;
        } else if(serverMoments == null) {
            return false;
        } else if(serverMoments.size() < 1) {
            return true;
        }
        for(Moment moment : serverMoments) {
            if(moment.id.equals(stub.getMomentId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCancel() {
        //nothing
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job never retries. The error goes to the adapter through post2, and reportError
        // drops it when the adapter has no listener.
        ThreadUtil.post2(()-> reportError(throwable));
        return false;
    }

    private void reportError(Throwable throwable) {
        if(!feedDataAdapter.hasNoListener()) {
            feedDataAdapter.notifyError(throwable);
        }
    }
}
