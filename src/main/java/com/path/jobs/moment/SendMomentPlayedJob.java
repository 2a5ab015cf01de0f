/*
 * Persisted job that tells the server a moment was played with one API call; it changes nothing
 * locally on add or cancel and never retries a failure.
 */
package com.path.jobs.moment;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;

public class SendMomentPlayedJob extends PathBaseJob {

  private String momentId;

  public SendMomentPlayedJob(String momentId) {
    super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).persist().build());
    this.momentId = momentId;
  }

  @Override
  public void onRun() {
    PathApiClient.getInstance().markMomentPlayed(momentId);
  }

  @Override
  public void onAdded() {
  }

  @Override
  protected void onCancel() {
  }

  @Override
  protected boolean shouldReRunOnThrowable(Throwable throwable) {
    return false;
  }
}
