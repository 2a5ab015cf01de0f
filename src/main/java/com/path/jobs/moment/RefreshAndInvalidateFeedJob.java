/*
 * Fetches a feed through its data adapter with the given limit and caches the response. It then
 * removes one selected moment from the stored feed and tells listeners the feed is invalid. The
 * job is not persisted, does nothing in onAdded or onCancel, and never retries.
 */
package com.path.jobs.moment;

import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.feed.FeedInvalidatedEvent;
import com.path.model.FeedModel;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;

public class RefreshAndInvalidateFeedJob extends MomentUpdateJob {

  private final int limit;
  private final FeedDataAdapter feedDataAdapter;

  public RefreshAndInvalidateFeedJob(FeedDataAdapter feed, int limit) {
    // The builder is passed without build(), unlike the other jobs. Not persisted: the feed adapter it holds can't be written to disk.
    super(new JobParamsBuilder(com.path.base.jobs.JobPriority.USER_FACING), true);
    this.limit = limit;
    this.feedDataAdapter = feed;
  }

  @Override
  public void onAdded() {
  }

  @Override
  protected void onCancel() {
  }

  @Override
  public void execute() {
    Feed feed = FeedModel.getInstance().getOrCreateFeed(feedDataAdapter.getFeedId());
    Collection<Moment> moments = cacheResponse(feedDataAdapter.fetchFeedWithReason(null, limit, "NORMAL").getResponse(), feed, null);
    List<? extends FeedMomentRow> feedItems = feedDataAdapter.toFeedItems(moments);

    FeedMomentRow earliestFeedItem = null;
    if (feedItems.size() > 0) {
      earliestFeedItem = feedItems.get(0);
    }
    if (earliestFeedItem != null) {
      // The pick moves to each later row unless the comparator returns exactly 1 for (pick, row).
      // Example: with rows A, B, C where compare(A,B)=1 and compare(A,C)=-1, B is skipped and C is
      // chosen.
      for (int i = 1; i < feedItems.size(); i++) {
        FeedMomentRow currentItem = feedItems.get(i);
        if (feedDataAdapter.getComparator().compare(earliestFeedItem, currentItem) != 1) {
          earliestFeedItem = currentItem;
        }
      }
    }
    // The instanceof test also acts as a null check, so an empty response removes nothing but
    // still invalidates the feed.
    Moment earliestMomentInResponse = earliestFeedItem instanceof FeedMomentRow ? earliestFeedItem.getMoment() : null;
    if (earliestMomentInResponse != null) {
      FeedModel.getInstance().removeMoment(feedDataAdapter.getFeedId(), earliestMomentInResponse);
    }
    EventBus.getDefault().post(new FeedInvalidatedEvent(feedDataAdapter.getFeedId()));
  }

  @Override
  protected boolean shouldReRunOnThrowable(Throwable throwable) {
    // Single attempt; errors are not retried.
    return false;
  }

}
