/*
 * Eager singleton queue, id "feed-job-manager", that BaseJobManager.addJob uses for
 * MomentUpdateJob instances. It runs two to five consumers, watches connectivity through
 * ConnectivityNetworkProvider and injects dependencies through PathDependencyInjector. Because it
 * is built at class load, App.getAppContext must already be available.
 */
package com.path.jobs;

import com.path.base.App;
import com.path.base.jobs.BaseJobManagerImpl;

public class FeedJobManager extends BaseJobManager {
    private static final FeedJobManager INSTANCE = new FeedJobManager();

    private FeedJobManager() {
        super(App.getAppContext(), new com.birbit.android.jobqueue.config.Configuration.Builder(App.getAppContext())
                .id("feed-job-manager")
                .networkUtil(new ConnectivityNetworkProvider())
                .injector(new BaseJobManagerImpl.PathDependencyInjector())
                .minConsumerCount(2)
                .maxConsumerCount(5)
                .consumerKeepAlive(60)
                .customLogger(new FeedJobLogger())
                .build());
    }

    public static FeedJobManager getInstance() {
        return INSTANCE;
    }
}
