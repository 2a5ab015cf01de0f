/*
 * Posts a sleep or awake moment. The constructor prepares ambient MomentData with a default
 * headline, and onAdded creates a local moment only when there is no connection. sendMoment asks
 * the server to create the moment and rebuilds it from the response. It then stores it in the
 * mixed and self feeds within one transaction, announces the change through the event bus and
 * queues a FetchMomentJob for the full server copy.
 */
package com.path.jobs.moment;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.feed.FeedType;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.network.ConnectionUtil;
import com.path.common.util.Logger;
import com.path.controllers.MomentController;
import com.path.events.feed.FeedInvalidatedEvent;
import com.path.events.feed.RefreshFeedEvent;
import com.path.events.moment.SleepMomentPostedEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.FeedModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.request.MomentData;
import com.path.server.path.response2.PostMomentResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class PostSleepAwakeMomentJob extends PostMomentJob implements Serializable {

  /**
   * Fixed serialization version; changing it would stop previously stored instances of this job
   * from deserializing.
   */
  private static final long serialVersionUID = 11L;

  public PostSleepAwakeMomentJob(Moment.SubType subtype) {
    super(new MomentData());
    momentData.setMomentType(Moment.MomentType.ambient);
    momentData.subtype = subtype;
    momentData.createdTimeInMillis = System.currentTimeMillis();

    // Any failure while reading the string resources is swallowed and leaves the headline unset;
    // sendMoment overwrites it with the server headline in any case.
    try {
      if(subtype == Moment.SubType.asleep) {
        momentData.headline = App.getAppContext().getString(R.string.sleep_default);
      } else {
        momentData.headline = App.getAppContext().getString(R.string.awake_default);
      }
    } catch (Throwable t) {

    }
  }

  @Override
  public void onAdded() {
    try {
      // Errors are logged rather than thrown, so adding the job never fails because of this step.
      if(!ConnectionUtil.hasConnection(false)) {
        createLocalMoment();
      }
    } catch (Throwable e) {
      Logger.error(e, "exception while trying to create local moment. ");
    }
  }

  @Override
  void sendMoment() throws com.path.base.util.ImageUtils.ImageException, IOException {
    // Only the custom id, an asleep flag and the location are sent, and any subtype other than
    // asleep is sent as awake.
    PostMomentResponse postMomentResponse = PathApiClient.getInstance().postSleepMoment(momentData.customId, momentData.subtype == Moment.SubType.asleep, Location.getLocationMetadata());

    String image = postMomentResponse.sleepAwakeUrl;
    // The photo is replaced only when the response carries a non-empty image URL; otherwise
    // momentData.photo stays as it was.
    if(StringUtils.isNotEmpty(image)){
      PhotoInfo photoInfo = PhotoInfo.withOriginalUrl(image);
      momentData.photo = photoInfo;
    }
    // Server values overwrite the local id, headline and subheadline, and thought is cleared
    // before the moment is built from this data.
    momentData.momentId = postMomentResponse.momentId;
    momentData.thought = null;
    momentData.headline = postMomentResponse.headline;
    momentData.subHeadline = postMomentResponse.subheadline;

    Moment moment = Moment.fromMomentData(App.getInstance(), momentData);
    moment.serverPhotoData = new Moment.Photo();
    moment.serverPhotoData.photo = momentData.photo;
    moment.state = ServerProcessingState.live;


    FeedModel feedModel = FeedModel.getInstance();
    // Both feeds are fetched or created outside the transaction; only the save and the two feed
    // inserts run inside it, so the moment and its feed entries are written together.
    final Feed mixedFeed = feedModel.getOrCreateFeed("mixed_feed");
    final Feed selfFeed = feedModel.getOrCreateFeed(Feed.createFeedIdForUser(UserSession.getInstance().getUserId()));

    DatabaseHelper.getInstance().runInTransaction(() -> addMomentToFeeds(moment, feedModel, mixedFeed, selfFeed));

    EventBus eventBus = EventBus.getDefault();
    eventBus.post(new RefreshFeedEvent(FeedType.MIXED));
    eventBus.post(new RefreshFeedEvent(FeedType.SELF));

    eventBus.post(new FeedInvalidatedEvent("mixed_feed"));
    eventBus.post(new FeedInvalidatedEvent("friends_only_feed"));
    eventBus.post(new FeedInvalidatedEvent("inner_circle_feed"));
    eventBus.post(new FeedInvalidatedEvent(Feed.createFeedIdForUser(UserSession.getInstance().getUserId())));

    String momentId = postMomentResponse.momentId;
    // Maps the custom id to the new server id, then queues a FetchMomentJob with the same type,
    // subtype and custom id.
    MomentController.getInstance().recordPostedMoment(momentData.customId, momentId, true);

    NormalJobManager
      .getInstance()
      .addJob(FetchMomentJob.createForMoment(momentId,
          momentData.getMomentType(),
          momentData.subtype,
          momentData.customId));

    // Posted last, once storage, feed events and the follow-up job are all in place.
    eventBus.post(new SleepMomentPostedEvent(postMomentResponse.momentId));
  }

  /**
   * Runs inside the transaction from sendMoment; the same Moment instance is saved and then added
   * to both feeds.
   */
  private static void addMomentToFeeds(Moment moment, FeedModel feedModel, Feed mixedFeed, Feed selfFeed) {
    MomentModel.getInstance().save(moment);
    feedModel.addMoments(mixedFeed, Collections.singletonList(moment));
    feedModel.addMoments(selfFeed, Collections.singletonList(moment));
  }

}
