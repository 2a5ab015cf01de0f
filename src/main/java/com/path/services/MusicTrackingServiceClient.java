/*
 * Keeps a binding to DaemonService and asks it over a Messenger for the current track, turning
 * each reply into a MusicDataEvent posted on the application bus. Binding starts in the
 * constructor, and a first request is sent as soon as the connection is up. IncomingMessageHandler
 * receives the replies and hands each bundle to handleMusicData. stop unbinds, and finalize calls
 * it as well.
 */
package com.path.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.path.base.App;
import com.path.common.util.Ln;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import android.os.Handler;
import com.path.base.events.ApplicationBusEvent;

@Singleton
public class MusicTrackingServiceClient {
    /**
     * Only the connection callbacks and stop change this; requestMusicData checks it before
     * touching serviceMessenger.
     */
    boolean bound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            bound = true;
            serviceMessenger = new Messenger(service);
            requestMusicData();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
            serviceMessenger = null;
        }
    };

    Messenger serviceMessenger;
    Context appContext;
    Messenger replyMessenger;

    @Inject
    public MusicTrackingServiceClient() {
        this.appContext = App.getAppContext();
        // The handler attaches to the creating thread's Looper, so the constructor must run on a
        // thread that has one, and replies are handled on that thread.
        replyMessenger = new Messenger(new MusicTrackingServiceClient.IncomingMessageHandler(this));
        bind();
    }

    public void requestMusicData() {
        if(bound) {
            // 2 asks the daemon service for the current track; the reply comes back with the same code
            Message msg = Message.obtain(null, 2);
            // replyTo tells the service which messenger should receive its answer.
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Ln.d("could not connect to service :/");
            } catch (Exception e) {
                Ln.d("service may no be initialized yet, just wait");
            }
        }
    }

    final void handleMusicData(Bundle data) {
        String artist = data.getString("artist");
        String title = data.getString("title");
        long lastUpdated = data.getLong("last_updated", -1);
        // An event with data is posted when either name has text; for example, a blank artist and
        // title "Song" gives an event with both, and lastUpdated is -1 if the key was missing.
        // Otherwise an empty event is still posted so listeners learn that no track is known.
        if(StringUtils.isNotBlank(artist) || StringUtils.isNotBlank(title)) {
            MusicTrackingServiceClient.MusicDataEvent musicDataEvent = new MusicTrackingServiceClient.MusicDataEvent();
            musicDataEvent.artist = artist;
            musicDataEvent.title = title;
            musicDataEvent.lastUpdated = lastUpdated;
            musicDataEvent.post();
        } else {
            new MusicTrackingServiceClient.MusicDataEvent().post();
        }
    }

    private void bind() {
        appContext.bindService(new Intent(appContext, DaemonService.class), serviceConnection, android.content.Context.BIND_AUTO_CREATE);
    }

    private void unbind() {
        appContext.unbindService(serviceConnection);
    }

    void stop() {
        if (bound) {
            unbind();
            // bound is cleared here because onServiceDisconnected only runs on an unexpected loss
            // of the service, not after unbindService.
            bound = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        stop();
        super.finalize();
    }

static class IncomingMessageHandler extends Handler {
    final MusicTrackingServiceClient client;

    IncomingMessageHandler(MusicTrackingServiceClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // music data sent back by the daemon service
            case 2:
                Bundle data = msg.getData();
                client.handleMusicData(data);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}

/**
 * An event posted empty keeps null names and a lastUpdated of 0.
 */
public static class MusicDataEvent extends ApplicationBusEvent {
    String title;
    String artist;
    long lastUpdated;
}
}
