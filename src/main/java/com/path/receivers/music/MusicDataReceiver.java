/*
 * Keeps the last track title and artist seen from music player broadcasts, stores them in the
 * "music_data" preferences and pushes them to a client through a Messenger that wraps the caller's
 * Handler. The constructor reloads the stored values and sends them at once, so the handler gets
 * data before any track changes. Each later real change updates the fields, writes them back, then
 * sends again.
 */
package com.path.receivers.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.path.base.App;
import com.path.base.receivers.music.BaseMusicReceiver;
import com.path.common.util.Logger;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MusicDataReceiver extends BaseMusicReceiver {
    private final Messenger messenger;
    /**
     * -1 means no track has been recorded yet; it is also the default read back when the
     * preference is absent.
     */
    private long lastUpdated = -1;
    private String title;
    private String artist;

    public MusicDataReceiver(Handler handler) {
        messenger = new Messenger(handler);
        loadFromPrefs();
    }

    private void loadFromPrefs() {
        SharedPreferences prefs = App.getInstance().getSharedPreferences("music_data", Context.MODE_PRIVATE);
        title = prefs.getString("title", null);
        artist = prefs.getString("artist", null);
        lastUpdated = prefs.getLong("last_updated", -1);
        Logger.debug("loaded music data %s, %s, %s", title, artist, lastUpdated);
        sendToClient();
    }

    private void saveToPrefs() {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("music_data", Context.MODE_PRIVATE).edit();
        // Blank values are removed rather than stored, so loadFromPrefs reads them back as null.
        if (StringUtils.isBlank(artist)) {
            editor.remove("artist");
        } else {
            editor.putString("artist", artist);
        }
        if (StringUtils.isBlank(title)) {
            editor.remove("title");
        } else {
            editor.putString("title", title);
        }
        editor.putLong("last_updated", lastUpdated);
        editor.commit();
        Logger.debug("saved music data");
    }

    @Override
    protected void onTrackChanged(String newTitle, String newArtist, Bundle extras, BaseMusicReceiver.PlayerType playerType) {
        if (StringUtils.isBlank(newTitle)) {
            return;
        }

        // Normalizes before comparing, e.g. "  Hey Jude " and "hey jude" both become "hey jude",
        // so differences in case or spacing between players do not count as a new track.
        newTitle = StringUtils.trim(newTitle).toLowerCase(Locale.getDefault());
        if (StringUtils.isBlank(newArtist)) {
            newArtist = null;
        } else {
            newArtist = StringUtils.trim(newArtist).toLowerCase(Locale.getDefault());
        }

        boolean titleUnchanged = false;
        // newTitle is never null here because blank titles returned early, so a null stored title
        // always counts as changed.
        if (title == null) {
            titleUnchanged = newTitle == null;
        } else {
            titleUnchanged = title.equals(newTitle);
        }

        boolean artistUnchanged = false;
        if (artist == null) {
            artistUnchanged = newArtist == null;
        } else {
            artistUnchanged = artist.equals(newArtist);
        }

        // Same track as before: nothing to store or send
        if (titleUnchanged && artistUnchanged) {
            return;
        }

        title = newTitle;
        artist = newArtist;
        lastUpdated = System.currentTimeMillis();
        saveToPrefs();
        sendToClient();
    }

    private Bundle buildBundle() {
        Bundle bundle = new Bundle(3);
        bundle.putString("artist", artist);
        bundle.putLong("last_updated", lastUpdated);
        bundle.putString("title", title);
        return bundle;
    }

    private void sendToClient() {
        // The bundle carries the current fields even when they are null or -1, as on the first
        // load from empty preferences.
        Message message = Message.obtain(null, 3);
        message.setData(buildBundle());
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
