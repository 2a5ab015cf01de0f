/*
 * Marks moments as seen by the current user. onAdded clears their notifications and records the
 * seen-it locally, onRun reports the ids to the server, and onCancel removes the local seen-it
 * again. The moment objects are transient, so only the id list survives serialization. loadMoments
 * re-reads the moments from MomentModel by id whenever they are missing, as in id-only mode or
 * after the job is restored.
 */
package com.path.jobs.moment;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ModelUtils;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.util.RichNotificationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class PostSeenItsJob extends PathBaseJob {

  final List<String> momentIds;
  transient Collection<Moment> moments;

  public PostSeenItsJob(Collection<String> momentIds, boolean momentsByIdOnly) {
    super(new JobParamsBuilder(JobPriority.LOW).persist().build());
    this.moments = new ArrayList<>(momentIds.size());
    this.momentIds = new ArrayList<>(momentIds.size());

    final List<Moment> momentsLoadedFromDb = new ArrayList<>();
    // Only moments not yet seen are kept here; with momentsByIdOnly every id is kept unchecked and
    // moments is left null so loadMoments fetches them by id.
    if (!momentsByIdOnly) {
      Collection<Moment> momentsToLookup = MomentModel.getInstance().getByIds(new HashSet<>(momentIds));
      // getByIds may return fewer moments than were requested, and ids with no stored moment are
      // dropped from momentIds here.
      for (Moment moment : momentsToLookup) {
        if (!moment.isSeenByMe()) {
          // seenByMe is set only in memory here; onAdded still checks hasSeen for the user id
          // before saving.
          moment.seenByMe = true;
          this.momentIds.add(moment.id);
          moments.add(moment);
        }
      }
    } else {
      this.momentIds.addAll(momentIds);
      this.moments = null;
    }
  }

  /**
   * Reloads lazily from the model when moments is null and caches the result, so onAdded and
   * onCancel work on the same instances.
   */
  private Collection<Moment> loadMoments() {
    if (moments == null) {
      moments = MomentModel.getInstance().getByIds(momentIds);
    }
    return moments;
  }

  @Override
  public void onAdded() {
    if (momentIds != null) {
      RichNotificationUtil.getInstance().clearMomentNotification(App.getInstance(), momentIds);
    }
    Collection<Moment> momentsToUpdate = loadMoments();
    if (momentsToUpdate != null) {
      for (Moment moment : momentsToUpdate) {
        // Moments that already list the user as a viewer are skipped, so no duplicate seen-it
        // entry, save or event is produced.
        if (!moment.hasSeen(getUserId())) {
          moment.addSeenIt(getUserId());
          moment.seenByMe = true;
          MomentModel.getInstance().save(moment);
          moment.cacheViewData();
          EventBus.getDefault().post(new MomentUpdatedEvent(moment, MomentUpdatedEvent.Reason.SEEN_IT));
        }
      }
    }
  }

  private static boolean isServerMoment(String momentId) {
    return !Moment.isIdLocal(momentId);
  }

  @Override
  public void onRun() {
    // momentIds is filtered through isServerMoment, which rejects ids that Moment.isIdLocal flags;
    // if nothing remains, no request is sent.
    ModelUtils.removeRejected(momentIds, PostSeenItsJob::isServerMoment);
    if (momentIds.size() < 1) {
      return;
    }
    PathApiClient.getInstance().markMomentsSeenIt(momentIds);
  }

  @Override
  protected void onCancel() {
    Collection<Moment> momentsToUpdate = loadMoments();
    if (momentsToUpdate != null) {
      for (Moment moment : momentsToUpdate) {
        // Reverses every loaded moment that has the user's seen-it, whether or not this job was
        // the one that added it.
        if (moment.hasSeen(getUserId())) {
          moment.removeSeenIt(getUserId());
          MomentModel.getInstance().save(moment);
          moment.cacheViewData();
          EventBus.getDefault().post(new MomentUpdatedEvent(moment, MomentUpdatedEvent.Reason.DELETE_SEEN_IT));
        }
      }
    }
  }

  @Override
  protected boolean shouldReRunOnThrowable(Throwable e) {
    // Retries any error except one that isMissingMomentError recognises.
    return !MomentUpdateJob.isMissingMomentError(e);
  }

}
