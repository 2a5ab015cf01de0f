/*
 * Front for moment actions: most methods just queue a job on NormalJobManager, while the request
 * methods call PathApiClient synchronously and return its Response. It keeps two kinds of
 * bookkeeping. The first is recentPosts, an in-memory map from local and server ids to post time,
 * used by isRecentlyPosted. The second is ObjectCacheModel entries that persist deleted-moment
 * markers under DEL_ keys and local-to-server id mappings under ID_ keys. fetchMoment is the one
 * blocking call, waiting on a latch released by MomentFetchCallback.
 */
package com.path.controllers;

import com.path.PathApiClient;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.App;
import com.path.base.controllers.BaseController;
import com.path.base.util.TimeUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.events.moment.MomentDeletedEvent;
import com.path.events.moment.MomentUploadedEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.DeleteCommentJob;
import com.path.jobs.moment.DeleteMomentJob;
import com.path.jobs.moment.FetchMomentJob;
import com.path.jobs.moment.MomentListener;
import com.path.jobs.moment.PostCommentJob;
import com.path.jobs.moment.PostEmotionJob;
import com.path.jobs.moment.PostNudgeJob;
import com.path.jobs.moment.PostSeenItsJob;
import com.path.jobs.moment.SendMomentPlayedJob;
import com.path.model.FeedModel;
import com.path.model.ObjectCacheModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.Response;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class MomentController extends BaseController {
  /**
   * Age limit for isRecentlyPosted, built from 120000 by TimeUtil.millisToNanos and compared with
   * System.nanoTime differences.
   */
  public static final long RECENT_POST_WINDOW_NS = TimeUtil.millisToNanos(120000);

  private static final MomentController instance = new MomentController();
  public static MomentController getInstance() {
    return instance;
  }

  private MomentController() {
  }

  public void postNudge(String momentId, Nudge.NudgeType type) {
    NormalJobManager.getInstance().addJob(new PostNudgeJob(momentId, type));
  }

  public void postEmotion(String momentId, EmotionType type) {
    NormalJobManager.getInstance().addJob(new PostEmotionJob(momentId, type));
  }

  public void postComment(Comment comment) {
    NormalJobManager.getInstance().addJob(new PostCommentJob(comment));
  }

  public void postSeenIts(Collection<String> momentIds) {
    NormalJobManager.getInstance().addJob(new PostSeenItsJob(momentIds, false));
  }

  public void deleteComment(Comment comment) {
    NormalJobManager.getInstance().addJob(new DeleteCommentJob(comment));
  }

  /**
   * Values are System.nanoTime readings. Only deleteMoment removes entries, and staleness is
   * judged when an entry is read.
   */
  final Map<String, Long> recentPosts = Collections.synchronizedMap(new HashMap<>());
  public void recordPostedMoment(String localId, String serverId, boolean isRetry) {
    Long now = System.nanoTime();
    // Both ids share one timestamp, so a lookup by either the local or the server id gives the
    // same answer.
    recentPosts.put(localId, now);
    recentPosts.put(serverId, now);
    // Persisting the mapping lets getCachedServerId resolve the local id later.
    cacheServerId(localId, serverId);
    com.path.common.util.Logger.debug("just posted moment. local id %s, server id %s", localId, serverId);
    EventBus.getDefault().post((new MomentUploadedEvent(isRetry)));
    App.coordinator.endEvent("uploadpost");
  }

  public void deleteMoment(Moment moment) {
    // Clears both ids a moment may be known by before queuing the server delete.
    recentPosts.remove(moment.id);
    if (StringUtils.isNotBlank(moment.customId)) {
      recentPosts.remove(moment.customId);
    }

    NormalJobManager.getInstance().addJob(new DeleteMomentJob(moment.id, false));
  }

  public Moment fetchMoment(String momentIdOrHash) {
    // With a count of one, whichever callback fires first, onMomentChanged or onFinished, releases
    // the wait.
    CountDownLatch latch = new CountDownLatch(1);
    MomentHolder holder = new MomentHolder();
    MomentListener latchListener = new MomentFetchCallback(this, holder, latch);

    NormalJobManager.getInstance().addJob(FetchMomentJob.createForListener(momentIdOrHash, latchListener));

    try {
      // On interrupt, the interrupt status is restored for the caller.
      latch.await(60 * 1000, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    // Null when the 60-second wait timed out, was interrupted, or the job finished without
    // delivering a moment.
    return holder.moment;
  }

  public void fetchMomentsFull(String momentId, boolean isTest, boolean multiShare, int selected) {
    NormalJobManager.getInstance().addJob(FetchMomentJob.createForMomentId(momentId, isTest, multiShare, selected));
  }

  public void fetchMoments(String shortHash, boolean isTest, int selected) {
    NormalJobManager.getInstance().addJob(FetchMomentJob.createForShortHash(shortHash, isTest, selected));
  }

  public void recordPlay(String momentId) {
    // Local ids have no server counterpart, so no played job is queued.
    if (Moment.isIdLocal(momentId)) {
      Logger.debug("ignoring play event for local moment");
      return;
    }
    NormalJobManager.getInstance().addJob(new SendMomentPlayedJob(momentId));
  }

  public Response requestMoment(String usecase, String hash) {
    // Uses the minimum feed fetch limit as the third getMoments argument and passes no stub times.
    return requestMomentWithTime(PerfAnalyzer.getMinimumFeedFetchLimit(), usecase, hash);
  }

  private Response requestMomentWithTime(int limit, String usecase, String hash) {
    return PathApiClient.getInstance().getMoments(null, null, limit, usecase, hash);
  }

  public Response requestMomentForStub(MomentModelStub stub, int previousPageTimeSec, String usecase, String hash) {
    // The stub's server creation time goes in the first getMoments slot here.
    // requestMomentForStubNormal puts it in the second slot and fixes the hash to NORMAL.
    return PathApiClient.getInstance().getMoments(stub.getCreatedOnServerDateTimeInSec(), null, previousPageTimeSec, usecase, hash);
  }

  public Response requestMomentForStubNormal(MomentModelStub stub, int previousPageTimeSec, String usecase) {
    return PathApiClient.getInstance().getMoments(null, stub.getCreatedOnServerDateTimeInSec(), previousPageTimeSec, usecase, "NORMAL");
  }

  public Response requestMomentById(String momentId, int previousPageTimeSec) {
    return PathApiClient.getInstance().getMomentFeed(momentId, null, null, previousPageTimeSec);
  }

  public Response requestMomentByIdForStub(String momentId, int previousPageTimeSec, MomentModelStub stub) {
    // These two variants use getCreatedDateTimeInSec rather than the server-time getter, placing
    // it in the third or the second getMomentFeed slot respectively.
    return PathApiClient.getInstance().getMomentFeed(momentId, null, stub.getCreatedDateTimeInSec(), previousPageTimeSec);
  }

  public Response requestMomentByIdForStubAlt(String momentId, int previousPageTimeSec, MomentModelStub stub) {
    return PathApiClient.getInstance().getMomentFeed(momentId, stub.getCreatedDateTimeInSec(), null, previousPageTimeSec);
  }

  public boolean isRecentlyPosted(String id) {
    Long postTime = recentPosts.get(id);
    // Ids never recorded return false; a recorded id counts as recent only while the time since
    // recording is below the window.
    if (postTime == null) return false;
    return System.nanoTime() - postTime < RECENT_POST_WINDOW_NS;
  }

  public void onMomentDeleted(String momentId, boolean keepHistory) {
    // Only a non-history delete of a local id that was not marked deleted triggers the report; the
    // feed cleanup and event below run in every case.
    if (!keepHistory && Moment.isIdLocal(momentId) && !isDeleted(momentId)) {
      final StringBuilder msg = new StringBuilder("sth is wrong. on deleted moment detected has been called with a local id. time:");
      msg.append(System.nanoTime());
      msg.append(" id: ");
      msg.append(momentId);
      msg.append(" not in ");
      // Iterating a Collections.synchronizedMap requires holding the map's own lock; otherwise a
      // concurrent put could throw ConcurrentModificationException.
      synchronized (recentPosts) {
      for (Map.Entry<String, Long> entry : recentPosts.entrySet()) {
        msg.append(entry.getKey());
        msg.append(":");
        msg.append(entry.getValue());
        msg.append(", ");
      }
      }
      ErrorReporting.report(msg.toString());
    }

    FeedModel.getInstance().deleteFeedMomentsByMomentIds(Lists.newArrayList(momentId));
    EventBus.getDefault().post((new MomentDeletedEvent(momentId)));
  }

  public void markDeleted(String momentId) {
    // Only the key's presence matters; the entry carries no object.
    ObjectCache entity = new ObjectCache(deletedKey(momentId));
    ObjectCacheModel.getInstance().save(entity);
  }

  public void markMomentDeleted(Moment moment) {
    markDeleted(moment.id);
    if (StringUtils.isNotBlank(moment.customId)) {
      markDeleted(moment.customId);
    }
  }

  public String getCachedServerId(String clientId) {
    return ObjectCacheModel.getInstance().getObject(idKey(clientId), String.class, true);
  }

  private void cacheServerId(String clientId, String serverId) {
    ObjectCache handle = new ObjectCache(idKey(clientId));
    handle.setObj(serverId);
    ObjectCacheModel.getInstance().save(handle);
  }

  public boolean isDeleted(String momentId) {
    // Blank or null ids return false before any cache lookup.
    return StringUtils.isNotBlank(momentId) &&
        ObjectCacheModel.getInstance().get(deletedKey(momentId)) != null;
  }

  public boolean isMomentDeleted(Moment moment) {
    if (moment == null) return false;
    // Checks both ids because markMomentDeleted may have marked the moment under either one.
    return isDeleted(moment.id) || isDeleted(moment.customId);
  }

  private static String deletedKey(String id) {
    return "DEL_" + id;
  }

  private static String idKey(String clientId) {
    return "ID_" + clientId;
  }
}
