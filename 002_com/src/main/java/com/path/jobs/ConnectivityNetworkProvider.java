package com.path.jobs;

import android.content.Context;

import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.base.util.network.ConnectionUtil;

public class ConnectivityNetworkProvider implements com.birbit.android.jobqueue.g.a_2, com.birbit.android.jobqueue.g.c {
    private com.birbit.android.jobqueue.g.b callback;

    public ConnectivityNetworkProvider() {
        de.greenrobot.event.EventBus.getDefault().register(this, ConnectivityChangedEvent.class);
    }

    public void onEventBackgroundThread(final ConnectivityChangedEvent event) {
        callback.a(event.isConnected() ? 2 : 0);
    }

    @Override
    public void a(com.birbit.android.jobqueue.g.b callback) {
        this.callback = callback;
    }

    @Override
    public int a(Context context) {
        return ConnectionUtil.hasConnection(true) ? 2 : 0;
    }
}
