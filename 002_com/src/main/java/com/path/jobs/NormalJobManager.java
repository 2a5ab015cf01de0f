package com.path.jobs;

import com.path.base.App;

public class NormalJobManager extends BaseJobManager {
    private static final NormalJobManager INSTANCE = new NormalJobManager();

    private NormalJobManager() {
        super(App.getAppContext(), new com.birbit.android.jobqueue.c.c(App.getAppContext())
                .a("normal-job-manager")
                .a(new ConnectivityNetworkProvider())
                .c(2)
                .b(5)
                .a(60)
                .a(new NormalJobLogger())
                .b());
    }

    public static NormalJobManager getInstance() {
        return INSTANCE;
    }
}
