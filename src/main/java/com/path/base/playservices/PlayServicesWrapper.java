/*
 * Wraps a Google Play services client so that work can wait until the client connects. The
 * constructor builds the client through the subclass and checks service availability once.
 * runWhenConnected moves to the main thread, then either runs the task on a live connection or
 * queues it and starts connecting. onConnected lets the subclass react first, drains the queue in
 * order and then disconnects, so the client stays connected only while queued work remains.
 */
package com.path.base.playservices;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class PlayServicesWrapper<T extends GooglePlayServicesClient> implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    /**
     * FIFO queue of tasks waiting for a connection. It is filled by runWhenConnected on the main
     * thread and refilled at the head by onConnected when the connection drops.
     */
    private final Deque<Runnable> pendingRequests = new ArrayDeque<Runnable>();
    /**
     * Once false, connectIfNeeded no longer connects and runWhenConnected ignores new tasks. It is
     * set by a failed availability check or by a connection failure.
     */
    private boolean available;
    private final T client;

    public PlayServicesWrapper() {
        available = true;

        client = createClient();
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getContext());
        if (result != ConnectionResult.SUCCESS) {
            available = false;
            // The subclass hook runs from inside this constructor, before the subclass's own
            // constructor body.
            handleConnectionFailure(new ConnectionResult(result, null));
            Ln.e("Google play services not available! :/");
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isConnected() {
        return getClient().isConnected();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // call sub class method first
        handleConnected(bundle);
        // fire all runnables in queue
        Runnable runnable;
        while((runnable = pendingRequests.poll()) != null) {
            if (isConnected()) {
                runnable.run();
            } else {
                Ln.i("I'm not connected, something is wrong... let's try to reconnect :)");
                // Putting the task back at the head keeps the queue order. Returning skips the
                // disconnect, so the next onConnected resumes the drain.
                pendingRequests.addFirst(runnable);
                connectIfNeeded();
                return;
            }
        }

        getClient().disconnect();
    }

    @Override
    public void onDisconnected() {
        Ln.d("Successfully disconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Ln.e("Connection failed :/ %s", connectionResult.toString());
        available = false;
        handleConnectionFailure(connectionResult);
    }

    protected abstract T createClient();
    protected abstract void handleConnected(Bundle bundle);
    protected abstract void handleConnectionFailure(ConnectionResult connectionResult);

    public T getClient() {
        return client;
    }

    public void runWhenConnected(final Runnable runnable) {
        if (!ThreadUtil.isMainThread()) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    runWhenConnected(runnable);
                }
            });
        } else {
            if (isAvailable()) {
                if (isConnected()) {
                    runnable.run();
                    // Disconnecting right after the task keeps the same connect-use-disconnect
                    // cycle as onConnected.
                    getClient().disconnect();
                } else {
                    pendingRequests.add(runnable);
                    connectIfNeeded();
                }
            }
        }
    }

    private void connectIfNeeded() {
        if (!getClient().isConnecting() && available) {
            getClient().connect();
        }
    }
}
