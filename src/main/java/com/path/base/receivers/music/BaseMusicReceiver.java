package com.path.base.receivers.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.path.base.App;

/**
 * Listens to the track-change broadcasts music players send and reports each track (title,
 * artist, the broadcast's extras and which player sent it) to onTrackChanged. Registered while a
 * service wants to know what is playing.
 */
public abstract class BaseMusicReceiver extends BroadcastReceiver {
    private boolean registered = false;

    /**
     * The players whose broadcasts are understood; each names the action prefix it sends under.
     */
    public enum PlayerType {
        ANDROID("com.android.music"),
        GOOGLE_PLAY("com.google.android.music"),
        HTC("com.htc.music"),
        SAMSUNG("com.sec.android.app.music"),
        SONY("com.sonyericsson.music"),
        AMAZON("com.amazon.mp3"),
        SPOTIFY("com.spotify.music"),
        LASTFM("fm.last.android"),
        UNKNOWN(null);

        final String actionPrefix;

        PlayerType(String actionPrefix) {
            this.actionPrefix = actionPrefix;
        }

        public static PlayerType fromAction(String action) {
            if (action != null) {
                for (PlayerType type : values()) {
                    if (type.actionPrefix != null && action.startsWith(type.actionPrefix + ".")) {
                        return type;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    private static final String[] ACTIONS = {
            "com.android.music.metachanged",
            "com.android.music.playstatechanged",
            "com.google.android.music.metachanged",
            "com.htc.music.metachanged",
            "com.sec.android.app.music.metachanged",
            "com.sonyericsson.music.metachanged",
            "com.amazon.mp3.metachanged",
            "com.spotify.music.metadatachanged",
            "fm.last.android.metachanged"
    };

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            for (String action : ACTIONS) {
                filter.addAction(action);
            }
            App.getInstance().registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            App.getInstance().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String title = extras.getString("track");
        String artist = extras.getString("artist");
        onTrackChanged(title, artist, extras, PlayerType.fromAction(intent.getAction()));
    }

    protected abstract void onTrackChanged(String title, String artist, Bundle extras, PlayerType playerType);
}
