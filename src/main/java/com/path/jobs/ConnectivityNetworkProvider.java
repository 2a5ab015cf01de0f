/*
 * Feeds the job queue's network checks from the app's connectivity events. A connection is always
 * reported as UNMETERED and no connection as DISCONNECTED. This holds both when the queue polls
 * getNetworkStatus and when a ConnectivityChangedEvent is pushed to the listener given to
 * setListener.
 */
package com.path.jobs;

import android.content.Context;

import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.base.util.network.ConnectionUtil;

public class ConnectivityNetworkProvider implements com.birbit.android.jobqueue.network.NetworkEventProvider, com.birbit.android.jobqueue.network.NetworkUtil {
    private Listener callback;

    public ConnectivityNetworkProvider() {
        de.greenrobot.event.EventBus.getDefault().register(this, ConnectivityChangedEvent.class);
    }

    public void onEventBackgroundThread(final ConnectivityChangedEvent event) {
        callback.onNetworkChange(event.isConnected() ? UNMETERED : DISCONNECTED);
    }

    @Override
    public void setListener(Listener callback) {
        this.callback = callback;
    }

    @Override
    public int getNetworkStatus(Context context) {
        return ConnectionUtil.hasConnection(true) ? UNMETERED : DISCONNECTED;
    }
}
