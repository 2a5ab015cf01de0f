/*
 * Application-wide job manager that hands its injected application, network helper, injector and
 * event bus to the base manager and changes only which jobs are deferred.
 */
package com.path.jobs;

import android.app.Application;

import com.path.base.jobs.BaseJobManagerImpl;
import com.path.base.jobs.BaseJobManagerImpl.PathDependencyInjector;
import com.path.base.jobs.BaseJobManagerImpl.PathNetworkUtil;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.jobs.moment.LoadFeedAboveJob;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyJobManagerImpl extends BaseJobManagerImpl {

  @Inject
  public KirbyJobManagerImpl(Application application, PathNetworkUtil networkUtil,
                             PathDependencyInjector dependencyInjector, EventBus eventBus) {
    super(application, networkUtil, dependencyInjector, eventBus);
  }

  /**
   * Because instanceof is used, subclasses of LoadFeedAboveJob also yield true; every other job
   * yields false.
   */
  @Override
  protected boolean shouldDefer(PathBaseJob job) {
    // Only LoadFeedAboveJob goes to the queue before app initialization; every other job waits.
    return job instanceof LoadFeedAboveJob;
  }
}
