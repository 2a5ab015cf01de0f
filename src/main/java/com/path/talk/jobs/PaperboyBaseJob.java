/*
 * Common base for the talk jobs; adds nothing beyond passing Params to PathBaseJob.
 */
package com.path.talk.jobs;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;

public abstract class PaperboyBaseJob extends PathBaseJob {
  protected PaperboyBaseJob(Params params) {
    super(params);
  }
}
