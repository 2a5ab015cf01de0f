/*
 * Wraps a GoogleApiClient for the location API and runs ClientRequests against it once it is
 * connected. runWhenConnected moves each request to the main thread, then runs it at once if the
 * client is connected, or else queues it and starts a connection. onConnected drains that queue.
 * After requests run, a delayed message disconnects the idle client, and the next request builds
 * and connects a new one. Subclasses get the connect and failure hooks.
 */
package com.path.base.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationServices;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class LocationClient implements Handler.Callback, ConnectionCallbacks, OnConnectionFailedListener {

    /**
     * What-code of the delayed idle-disconnect message that scheduleReconnect posts and
     * cancelReconnect removes.
     */
    private static final int MSG_DISCONNECT = 1;

    /**
     * Requests waiting for a connection, kept in order; runWhenConnected adds to it only on the
     * main thread.
     */
    private final Deque<ClientRequest> pendingRequests = new ArrayDeque<>();
    /**
     * Bound to the main looper, so the idle disconnect runs on the same thread that manages
     * requests.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private GoogleApiClient client;

    /**
     * Set false only in the constructor when Play services is missing; from then on
     * runWhenConnected drops every request.
     */
    private boolean servicesAvailable = true;
    /**
     * While true, canConnect is false and connectClient does not call connect; it is reset by
     * onConnected, disconnect and connection failure.
     */
    private boolean connectionSuspended = false;
    /**
     * Zero or less means no idle disconnect is ever scheduled.
     */
    private long reconnectDelayMillis = 0L;

    public LocationClient() {
        final int servicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.getInstance());
        // On failure onClientFailed runs here, during construction, before any subclass
        // constructor body has run.
        if (servicesStatus != ConnectionResult.SUCCESS) {
            servicesAvailable = false;
            onClientFailed(new ConnectionResult(servicesStatus, null));
            Logger.error("Google play services not available! :/");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_DISCONNECT is consumed; other messages return false to the Handler.
        switch (msg.what) {
            case MSG_DISCONNECT:
                disconnect();
                return true;

            default:
                return false;
        }
    }

    private void buildClient() {
        // Disconnecting first discards the previous client and cancels its pending idle
        // disconnect.
        disconnect();
        // This object serves as both the connection callback and the failure listener.
        client = new GoogleApiClient.Builder(App.getInstance(), this, this)
                                .addApi(LocationServices.API)
                                .build();
    }

    final protected GoogleApiClient getClient() {
        return client;
    }

    public void runWhenConnected(ClientRequest request) {
        // Off the main thread, the request is posted to the main thread and re-enters this method
        // there.
        if (!ThreadUtil.isMainThread()) {
            ThreadUtil.postOnMainThread(() -> {
                LocationClient.this.postRunRequest(request);
            });
            return;
        }

        if (!isAvailable()) {
            return;
        }

        // Running the request restarts the idle timer, so each use pushes the disconnect out by
        // another reconnectDelayMillis.
        if (isClientConnected() && getClient() != null) {
            // if a client is already connected, then let's invoke the listener
            request.execute(getClient());
            scheduleReconnect();
        } else {
            // if a client is not connected, let's schedule the client request and connect
            pendingRequests.add(request);
            connectClient();
        }
    }

    private void postRunRequest(ClientRequest request) {
        runWhenConnected(request);
    }

    public boolean isAvailable() {
        return servicesAvailable;
    }

    protected boolean isClientConnected() {
        return getClient() != null && getClient().isConnected();
    }

    private boolean canConnect() {
        return servicesAvailable && !connectionSuspended;
    }

    private void connectClient() {
        GoogleApiClient googleApiClient = getClient();
        // A missing client, or one that is neither connected nor connecting, is replaced by a new
        // instance.
        if (googleApiClient == null || (!googleApiClient.isConnected() && !googleApiClient.isConnecting())) {
            buildClient();
            googleApiClient = getClient();
        }

        if (googleApiClient != null && (!(googleApiClient.isConnecting() || googleApiClient.isConnected())) && canConnect()) {
            // Registration is checked first, so the callbacks are not added twice.
            if (!googleApiClient.isConnectionCallbacksRegistered((ConnectionCallbacks)this)) {
                googleApiClient.registerConnectionCallbacks((ConnectionCallbacks)this);
            }
            if (!googleApiClient.isConnectionFailedListenerRegistered((OnConnectionFailedListener)this)) {
                googleApiClient.registerConnectionFailedListener((OnConnectionFailedListener)this);
            }
            googleApiClient.connect();
        }
    }

    public void disconnect() {
        final GoogleApiClient googleApiClient = getClient();
        // client is cleared before the old one disconnects, so isClientConnected reports false
        // from here on.
        client = null;
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
        cancelReconnect();
        // Clearing the flag lets the next client built connect.
        connectionSuspended = false;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        connectionSuspended = false;
        onClientConnected(bundle);

        ClientRequest request;
        // Drains in order; if the connection is lost midway, the current request goes back to the
        // front and a reconnect starts, with the rest still queued.
        while ((request = pendingRequests.poll()) != null) {
            if (!isClientConnected() || getClient() == null) {
                Logger.warn("I'm not connected, something is wrong... let's try to reconnect :)");
                pendingRequests.addFirst(request);
                connectClient();
                return;
            }

            request.execute(getClient());
        }
        // Once the queue is empty, the idle disconnect is scheduled.
        scheduleReconnect();
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        // Cause codes 1 and 2 are only logged; the flag alone keeps connectClient from calling
        // connect.
        connectionSuspended = true;
        switch (cause) {
            case 1:
                Logger.debug("Google API client NOT connected: service disconnected!");
                break;
            case 2:
                Logger.debug("Google API client NOT connected: network lost!");
                break;
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.error("Connection failed :/ %s", connectionResult.toString());
        connectionSuspended = false;

        onClientFailed(connectionResult);
        // The replacement client is not connected here; queued requests wait until a later
        // runWhenConnected call connects it.
        buildClient();
    }

    public void setReconnectDelay(long reconnectDelayMillis) {
        this.reconnectDelayMillis = reconnectDelayMillis;
        // Restarts the idle timer with the new delay; a value of zero or less just cancels it.
        scheduleReconnect();
    }

    private void cancelReconnect() {
        handler.removeMessages(MSG_DISCONNECT);
    }

    private void scheduleReconnect() {
        cancelReconnect();
        if (reconnectDelayMillis > 0) {
            // When this fires, handleMessage calls disconnect, which clears the client.
            handler.sendEmptyMessageDelayed(MSG_DISCONNECT, reconnectDelayMillis);
        }
    }

    protected abstract void onClientConnected(Bundle connectionHint);
    protected abstract void onClientFailed(ConnectionResult result);
}
