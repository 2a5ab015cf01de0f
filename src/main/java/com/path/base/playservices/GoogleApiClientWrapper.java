/*
 * Queues work for a Play services API client and runs it on the main thread once the client is
 * connected. enqueue moves itself to the main thread, runs a task at once when the client is
 * connected, and otherwise queues it and starts a connection; onConnected then runs the queue in
 * order. The client comes from an injected provider and is dropped by disconnect, which also
 * cancels any pending timed disconnect. After tasks run, a main-looper handler disconnects after
 * disconnectDelay ms when that delay is positive. Subclasses receive the connection hint and
 * failure results through the two abstract hooks.
 */
package com.path.base.playservices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class GoogleApiClientWrapper implements Handler.Callback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public interface GoogleApiClientTask {
        void execute(GoogleApiClient googleApiClient);
    }

    public interface GoogleApiClientProvider {
        GoogleApiClient provide(GoogleApiClientWrapper wrapper);
    }

    /**
     * Posted with a delay by scheduleDisconnect, removed by cancelDisconnect, and handled in
     * handleMessage.
     */
    private static final int MSG_DISCONNECT = 0x01;

    private GoogleApiClient apiClient;
    /**
     * Tasks waiting for a connection, in FIFO order. enqueue adds to it on the main thread and
     * onConnected takes from it.
     */
    private final Deque<GoogleApiClientTask> pendingTasks = new ArrayDeque<GoogleApiClientTask>();
    /**
     * Set to false only in the constructor when the Play services check fails. After that, enqueue
     * drops every task without calling it.
     */
    private boolean available = true;
    /**
     * Set when the connection is suspended. onConnected, onConnectionFailed and disconnect clear
     * it.
     */
    private boolean connectionSuspended = false;
    /**
     * Bound to the main looper, so the timed disconnect runs on the same thread that enqueue uses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Zero means no automatic disconnect, because scheduleDisconnect only posts a message when the
     * delay is greater than zero.
     */
    private long disconnectDelay = 0;

    public GoogleApiClientWrapper() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getContext());
        if (status != ConnectionResult.SUCCESS) {
            available = false;
            // Reports the failing status to the subclass hook, with no resolution intent attached.
            onConnectionResult(new ConnectionResult(status, null));
            Ln.e("Google play services not available! :/");
        }
    }

    protected abstract void onClientConnected(Bundle connectionHint);

    protected abstract void onConnectionResult(ConnectionResult connectionResult);

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true only for MSG_DISCONNECT, so the Handler treats any other message as
        // unhandled.
        boolean success = false;
        switch (msg.what) {
            case MSG_DISCONNECT:
                disconnect();
                success = true;
                break;
        }
        return success;
    }

    private void createClient() {
        // Tears down the current client first, so at most one client is held. This also cancels
        // the timed disconnect and clears the suspended flag.
        disconnect();
        apiClient = App.get(GoogleApiClientProvider.class).provide(this);
    }

    protected final GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Can be called from any thread. A call off the main thread posts itself back to the main
     * thread, and when services are unavailable the task is silently ignored.
     */
    public void enqueue(final GoogleApiClientTask task) {
        if (!ThreadUtil.isMainThread()) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    enqueue(task);
                }
            });
        } else if (isAvailable()) {
            if (isConnected() && getApiClient() != null) {
                task.execute(getApiClient());
                // Restarts the idle timer, so each task that runs keeps the connection open for
                // another disconnectDelay.
                scheduleDisconnect();
            } else {
                pendingTasks.add(task);
                connectClient();
            }
        }
    }

    public boolean isAvailable() {
        return available;
    }

    protected boolean isConnected() {
        return getApiClient() != null && getApiClient().isConnected();
    }

    private boolean canConnect() {
        return available && !connectionSuspended;
    }

    private void connectClient() {
        GoogleApiClient apiClient = getApiClient();
        // recreate the client when there is none or it is idle
        if (apiClient == null || (!apiClient.isConnected() && !apiClient.isConnecting())) {
            createClient();
            apiClient = getApiClient();
        }
        // Calls connect only on a client that is neither connecting nor connected. The two
        // registration checks stop this wrapper from being registered twice on a reused client.
        if (apiClient != null && !apiClient.isConnecting() && !apiClient.isConnected() && canConnect()) {
            if (!apiClient.isConnectionCallbacksRegistered(this)) {
                apiClient.registerConnectionCallbacks(this);
            }
            if (!apiClient.isConnectionFailedListenerRegistered(this)) {
                apiClient.registerConnectionFailedListener(this);
            }
            apiClient.connect();
        }
    }

    /**
     * Clears the field before disconnecting, so isConnected reports false at once. Only a client
     * that is connected or connecting is told to disconnect.
     */
    public void disconnect() {
        GoogleApiClient apiClient = getApiClient();
        this.apiClient = null;
        if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
            apiClient.disconnect();
        }
        cancelDisconnect();
        connectionSuspended = false;
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        connectionSuspended = false;
        onClientConnected(connectionHint);
        GoogleApiClientTask task;
        // Runs the tasks in the order they were queued.
        while ((task = pendingTasks.poll()) != null) {
            if (isConnected() && getApiClient() != null)
                task.execute(getApiClient());
            else {
                Ln.i("I'm not connected, something is wrong... let's try to reconnect :)");
                // Puts the task back at the head, so it runs first, ahead of later tasks, once the
                // reconnect finishes.
                pendingTasks.addFirst(task);
                connectClient();
                return;
            }
        }
        // Starts the idle timer only after the whole queue has run.
        scheduleDisconnect();
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        connectionSuspended = true;
        switch (cause) {
            case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
                Ln.d("Google API client NOT connected: service disconnected!");
                break;
            case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
                Ln.d("Google API client NOT connected: network lost!");
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Ln.e("Connection failed :/ %s", connectionResult.toString());
        connectionSuspended = false;
        onConnectionResult(connectionResult);
        // Replaces the failed client without connecting it. Queued tasks stay waiting until the
        // next enqueue calls connectClient.
        createClient();
    }

    /**
     * Changing the delay restarts the timer. For example, 60000 disconnects one minute after the
     * last task unless another task runs first.
     */
    public void setDisconnectDelay(long delay) {
        disconnectDelay = delay;
        scheduleDisconnect();
    }

    private void cancelDisconnect() {
        handler.removeMessages(MSG_DISCONNECT);
    }

    private void scheduleDisconnect() {
        cancelDisconnect();
        if (disconnectDelay > 0)
            handler.sendEmptyMessageDelayed(MSG_DISCONNECT, disconnectDelay);
    }
}
