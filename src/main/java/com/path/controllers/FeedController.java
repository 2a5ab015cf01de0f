/*
 * Keeps cached feeds in step with changes to the signed-in user's friend graph by listening on the
 * EventBus for friend-list and user-update events. Depending on the event, it either deletes a
 * user's moments from the stored feeds and posts FeedInvalidatedEvent for each affected feed key,
 * or queues a RefreshAndInvalidateFeedJob for the mixed or inner-circle feed on NormalJobManager.
 * The two feed data sources are created on their first refresh and reused afterwards.
 */
package com.path.controllers;

import com.path.base.UserSession;
import com.path.base.controllers.BaseController;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.events.feed.FeedInvalidatedEvent;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.RefreshAndInvalidateFeedJob;
import com.path.model.FeedModel;
import com.path.model.ObjectCacheModel;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class FeedController extends BaseController {
  private static final FeedController instance = new FeedController();

  private FeedDataSource mixedFeed;
  private FeedDataSource innerCircleFeed;

  public static FeedController getInstance() {
    return instance;
  }

  private FeedController() {
    // Registering in the constructor means the singleton receives these events as soon as it is
    // built. The handlers are named onEventBackgroundThread, which greenrobot EventBus delivers
    // off the main thread.
    EventBus.getDefault().register(this, FriendListUpdatedEvent.class,
        UpdatingUserEvent.class,
        UpdatedUserEvent.class);
  }

  /**
   * Marker object stored under the fetched_friend_list cache key; only its presence is checked.
   */
  public static class FetchedFriendListFlag implements Serializable {
  }

  public void onEventBackgroundThread(FriendListUpdatedEvent event) {
    // Events for any user other than the signed-in one, failed fetches, and updates with neither
    // new friends nor an inner circle change are all ignored.
    if (!event.getUserId().equals(UserSession.getInstance().getUserId())) {
      return;
    }

    if (!event.isSuccessful()) {
      return;
    }

    if (!event.didReceiveNewFriends() && !event.didInnerCircleChange()) {
      return;
    }

    // The first qualifying update only stores the flag and refreshes nothing; every later one
    // refreshes the feeds whose membership changed.
    ObjectCache flag = ObjectCacheModel.getInstance().get("fetched_friend_list");
    if (flag != null) {
      if (event.didReceiveNewFriends()) {
        refreshMixedFeed();
      }

      if (event.didInnerCircleChange()) {
        refreshInnerCircleFeed();
      }
    } else {
      flag = new ObjectCache("fetched_friend_list");
      flag.setObj(new FetchedFriendListFlag());
      ObjectCacheModel.getInstance().save(flag);
    }
  }

  public void onEventBackgroundThread(UpdatingUserEvent event) {
    // Handles the before-update event: a removed friend leaves all feeds, and a user leaving the
    // inner circle leaves only the inner circle feed.
    if (event.getType() == UserEvent.Type.RemoveFriend) {
      removeUserFromFeeds(event.getUser());
    } else if (event.getType() == UserEvent.Type.InnerCircle && !event.getUser().isInnerCircle()) {
      removeUserFromInnerCircleFeed(event.getUser());
    }
  }

  public void onEventBackgroundThread(UpdatedUserEvent event) {
    if (event.getType() == UserEvent.Type.RemoveFriend) {
      if (event.getUser().isFollowing()) { //falls back to following
        // The user is still followed, so only the moments are deleted and a Follow event is
        // reposted. This same handler receives that event and queues a mixed feed refresh.
        FeedModel.getInstance().deleteUserMoments(event.getUser());
        EventBus.getDefault().post(new UpdatedUserEvent(event.getUser(), UserEvent.Type.Follow, true));
      } else {
        removeUserFromFeeds(event.getUser());
      }
    } else if (event.getType() == UserEvent.Type.Unfollow && !event.getUser().isFriend()) {
      removeUserFromFeeds(event.getUser());
    } else if (event.getType() == UserEvent.Type.AcceptFriendRequest || event.getType() == UserEvent.Type.Follow) {
      refreshMixedFeed();
    } else if (event.getType() == UserEvent.Type.InnerCircle) {
      if (event.getUser().isInnerCircle()) {
        refreshInnerCircleFeed();
      } else {
        removeUserFromInnerCircleFeed(event.getUser());
      }
    }
  }

  private void removeUserFromInnerCircleFeed(User user) {
    Feed feed = FeedModel.getInstance().getOrCreateFeed("inner_circle_feed");
    FeedModel.getInstance().deleteUserMomentsInFeed(feed, user);
    EventBus.getDefault().post(new FeedInvalidatedEvent("inner_circle_feed"));
  }

  private void removeUserFromFeeds(User user) {
    FeedModel.getInstance().deleteUserMoments(user);
    EventBus.getDefault().post(new FeedInvalidatedEvent("mixed_feed"));
    EventBus.getDefault().post(new FeedInvalidatedEvent("friends_only_feed"));

    // The inner circle feed is invalidated only for inner circle users, and the per-user feed
    // keyed by Feed.createFeedIdForUser only for non-public accounts.
    if (user.isInnerCircle()) {
      EventBus.getDefault().post(new FeedInvalidatedEvent("inner_circle_feed"));
    }

    if (!user.isPublicAccount()) {
      EventBus.getDefault().post(new FeedInvalidatedEvent(Feed.createFeedIdForUser(user.getId())));
    }
  }

  private void refreshMixedFeed() {
    // The fetch size is twice the minimum feed fetch limit, so a limit of 20 passes 40.
    NormalJobManager.getInstance().addJob(new RefreshAndInvalidateFeedJob(getMixedFeedSource(),
        2 * PerfAnalyzer.getMinimumFeedFetchLimit()));
  }

  private void refreshInnerCircleFeed() {
    NormalJobManager.getInstance().addJob(new RefreshAndInvalidateFeedJob(getInnerCircleFeedSource(),
        2 * PerfAnalyzer.getMinimumFeedFetchLimit()));
  }

  /**
   * Created on the first refresh and reused; the no-argument FeedDataSource uses the mixed_feed
   * key.
   */
  private FeedDataSource getMixedFeedSource() {
    if (mixedFeed == null) {
      mixedFeed = new FeedDataSource();
    }

    return mixedFeed;
  }

  private FeedDataSource getInnerCircleFeedSource() {
    if (innerCircleFeed == null) {
      innerCircleFeed = new FeedDataSource("inner_circle_feed");
    }

    return innerCircleFeed;
  }
}
