/*
 * Job that copies stored ambient presence into the in-memory AmbientPresenceController after
 * deleting expired rows, either for one user or for everyone.
 */
package com.path.talk.jobs.ambient;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobPriority;
import com.path.server.path.model2.AmbientPresence;
import com.path.talk.cache.AmbientPresenceModel;
import com.path.talk.controllers.AmbientPresenceController;

import java.util.Map;

public class CacheTopPriorityAmbientPresenceJob extends PathBaseJob {

  private static final String GROUP = "cache_top_priority_ambient_presence_";

  private final String userJabberId;

  public CacheTopPriorityAmbientPresenceJob() {
    this(null);
  }

  public CacheTopPriorityAmbientPresenceJob(String userJabberId) {
    // The group key ends in the user id, or is bare for the all-users job, so jobs for the same
    // key run one after another in the queue.
    super(new Params(JobPriority.DATA_REFRESH_LOW.getIntValue()).groupBy(GROUP + (userJabberId == null ? "" : userJabberId)));
    this.userJabberId = userJabberId;
  }

  @Override
  public void onAdded() {
  }

  @Override
  public void onRun() {
    AmbientPresenceModel ambientPresenceModel = AmbientPresenceModel.getInstance();
    AmbientPresenceController ambientPresenceController = AmbientPresenceController.getInstance();

    // Expired entries are dropped before reading, so none are copied into memory.
    ambientPresenceModel.deleteExpired();

    if (userJabberId != null) {
      AmbientPresence presence = ambientPresenceModel.getByJabberId(userJabberId);
      ambientPresenceController.put(userJabberId, presence);
    } else {
      Map<String, AmbientPresence> ambientPresenceMap = ambientPresenceModel.getPresenceMap();
      // Clearing first means users with no stored presence no longer keep an entry in memory.
      ambientPresenceController.clearAll();
      ambientPresenceController.putAll(ambientPresenceMap);
    }
  }

  @Override
  protected void onCancel() {

  }

  @Override
  protected boolean shouldReRunOnThrowable(Throwable e) {
    // A failed refresh is not retried.
    return false;
  }
}
