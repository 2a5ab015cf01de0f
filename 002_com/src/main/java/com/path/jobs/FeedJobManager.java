package com.path.jobs;

import com.path.base.App;

public class FeedJobManager extends BaseJobManager {
    private static final FeedJobManager INSTANCE = new FeedJobManager();

    private FeedJobManager() {
        super(App.getAppContext(), new com.birbit.android.jobqueue.c.c(App.getAppContext())
                .a("feed-job-manager")
                .a(new ConnectivityNetworkProvider())
                .c(2)
                .b(5)
                .a(60)
                .a(new FeedJobLogger())
                .b());
    }

    public static FeedJobManager getInstance() {
        return INSTANCE;
    }
}
