/*
 * Eager singleton queue, id "normal-job-manager", that receives every job BaseJobManager.addJob
 * routes that is not a MomentUpdateJob. Its settings match FeedJobManager except for the logger:
 * two to five consumers, connectivity from ConnectivityNetworkProvider, and PathDependencyInjector
 * for dependencies.
 */
package com.path.jobs;

import com.path.base.App;
import com.path.base.jobs.BaseJobManagerImpl;

public class NormalJobManager extends BaseJobManager {
    private static final NormalJobManager INSTANCE = new NormalJobManager();

    private NormalJobManager() {
        super(App.getAppContext(), new com.birbit.android.jobqueue.config.Configuration.Builder(App.getAppContext())
                .id("normal-job-manager")
                .networkUtil(new ConnectivityNetworkProvider())
                .injector(new BaseJobManagerImpl.PathDependencyInjector())
                .minConsumerCount(2)
                .maxConsumerCount(5)
                .consumerKeepAlive(60)
                .customLogger(new NormalJobLogger())
                .build());
    }

    public static NormalJobManager getInstance() {
        return INSTANCE;
    }
}
