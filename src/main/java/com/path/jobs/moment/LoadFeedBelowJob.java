/*
 * Loads the next page of a feed below the currently visible bottom and hands it to a
 * FeedDataAdapter. A run in the disk group first reads the page from the local feed; if that page
 * reaches past the bottom visible moment, it is delivered straight away. Otherwise it queues a
 * copy of itself in the network group. That copy asks the server for the page after the bottom
 * server moment, stores the response through the base class, and delivers the rows with a
 * last-page flag and any coverstory data. Results and errors reach the adapter through
 * ThreadUtil.post.
 */
package com.path.jobs.moment;

import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.FeedResponse;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.model.FeedModel;
import com.path.server.path.model2.CoverstoryInfo;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.FeedHomeResponse;

import java.util.Collection;
import java.util.ArrayList;
import java.util.List;

public class LoadFeedBelowJob extends MomentUpdateJob {
    /**
     * Oldest moment known from the server; it is the paging cursor for fetchFeed, and null marks
     * an empty feed.
     */
    private final MomentModelStub bottomServerMoment;
    /**
     * Oldest moment on screen; it bounds the local query and is the mark the local page has to
     * pass.
     */
    private final MomentModelStub bottomVisibleMoment;
    private final FeedDataAdapter feedDataAdapter;

    public LoadFeedBelowJob(
        FeedDataAdapter feedDataAdapter,
        MomentModelStub bottomServerMoment,
        MomentModelStub bottomVisibleMoment,
        boolean firstPageLoad
    ) {
        // A null server cursor gives FEED_EMPTY_FEED priority, otherwise firstPageLoad picks
        // FEED_LOCAL over FEED_REMOTE; firstPageLoad is also passed on as the networkBound flag,
        // so true puts the job in the network group.
        super(new JobParamsBuilder(
                bottomServerMoment == null ? JobPriority.FEED_EMPTY_FEED : firstPageLoad ? JobPriority.FEED_LOCAL : JobPriority.FEED_REMOTE
                ),
                firstPageLoad
        );
        this.feedDataAdapter = feedDataAdapter;
        this.bottomServerMoment = bottomServerMoment;
        this.bottomVisibleMoment = bottomVisibleMoment;
    }

    @Override
    public void execute() {
        // Stops early once the adapter has no listener, so no disk or network work is done for a
        // screen that is gone.
        if (feedDataAdapter.hasNoListener()) {
            Logger.debug("cancelling load feed below job because data adapter is cancelled %s", feedDataAdapter.getClass().getSimpleName());
            return;
        }
        FeedModel feedModel = FeedModel.getInstance();
        int pageSize = feedDataAdapter.getMaxVisibleItems();
        Feed feed = feedModel.getOrCreateFeed(feedDataAdapter.getFeedId());
        // Reads at most one page of stored moments for this feed, bounded by the bottom visible
        // moment's server creation time; a null bottom leaves that bound null.
        List<Moment> momentModels = feedModel.queryMoments(feed, null, bottomVisibleMoment == null ? null : bottomVisibleMoment.getCreatedOnServerDateTimeInMs(), pageSize);
        removeInvalidMoments(momentModels);
        final List<FeedMomentRow> feedItems = new ArrayList<>(feedDataAdapter.toFeedItems(momentModels));
        // With expected result 1 the local page counts as enough when some row compares as 1
        // against the bottom visible moment under the adapter's comparator, or when the bottom is
        // null and the page is not empty.
        if (hasMatchingMoment(feedItems, feedDataAdapter, bottomVisibleMoment, 1)) {
            cacheViewDataForAll(momentModels);
            // Passes true for the same flag that addMomentsWithCoverstory fills with lastPage, and
            // no coverstory data.
            ThreadUtil.post(()->addMoments(feedItems));
            return;
        } else if (!isNetworkBound()) {
            // Requeues with firstPageLoad true, which puts the copy in the network group, so that
            // copy skips this branch and goes to the server.
            NormalJobManager.getInstance().addJob(new LoadFeedBelowJob(feedDataAdapter, bottomServerMoment, bottomVisibleMoment, true));
            return;
        }

        // Reached only when the local page fell short and the job runs in the network group.
        final FeedResponse response = feedDataAdapter.fetchFeed(bottomServerMoment, pageSize);
        final CoverstoryInfo coverstoryInfo = response.getResponse() == null ? null : new CoverstoryInfo(response.getResponse().coverstories, response.getResponse() instanceof FeedHomeResponse ? ((FeedHomeResponse)response.getResponse()).coverstoryUpdateUsersCount : null);
        // A null response body yields an empty list, so the adapter still gets a callback with no
        // rows.
        Collection<Moment> fetchedMoments = response.getResponse() == null ? new ArrayList<Moment>() : cacheResponse(response.getResponse(), feed, null);
        removeInvalidMoments(fetchedMoments);
        final List<FeedMomentRow> items = new ArrayList<>(feedDataAdapter.toFeedItems(fetchedMoments));
        // The page is last when there is no body or when some fetched row compares as 1 against
        // the server cursor.
        final boolean lastPage = response.getResponse() == null || hasMatchingMoment(items, feedDataAdapter, bottomServerMoment, 1);
        cacheViewDataForAll(fetchedMoments);
        ThreadUtil.post(() -> addMomentsWithCoverstory(items, lastPage, coverstoryInfo));
    }

    private void addMoments(List<FeedMomentRow> items) {
        feedDataAdapter.onFeedPageLoaded(items, true, null);
    }

    private void addMomentsWithCoverstory(List<FeedMomentRow> items, boolean lastPage, CoverstoryInfo coverstoryInfo) {
        feedDataAdapter.onFeedPageLoaded(items, lastPage, coverstoryInfo);
    }

    private void notifyLoadError(Throwable throwable) {
        feedDataAdapter.notifyFailure(throwable);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onAdded() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Reports every failure to the adapter and returns false so the queue does not run the job
        // again.
        ThreadUtil.post(() -> notifyLoadError(throwable));
        return false;
    }
}
