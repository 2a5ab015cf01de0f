/*
 * Tracks the song currently playing, as reported by the base music receiver, and forwards it to a
 * Handler as a message with what=3 carrying title, artist and last-updated time. State is
 * persisted in the private "music_data" preferences. The constructor loads that state and sends it
 * once, and each track change that differs from the stored pair is saved and sent again. Title and
 * artist are trimmed and lower-cased with the default locale before comparison, so a change only
 * in case or surrounding whitespace does not count as a new track.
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

public class MusicReceiver extends BaseMusicReceiver {

    private final Messenger messenger;
    private String title;
    private String artist;
    /**
     * -1 means no track has been recorded yet; it is also the default read back when the
     * preference is absent.
     */
    private long lastUpdated = -1;

    public MusicReceiver(Handler handler) {
        this.messenger = new Messenger(handler);
        loadState();
    }

    private void loadState() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("music_data", Context.MODE_PRIVATE);
        title = sharedPreferences.getString("title", null);
        artist = sharedPreferences.getString("artist", null);
        lastUpdated = sharedPreferences.getLong("last_updated", -1);
        Logger.debug("loaded music data %s, %s, %s", title, artist, lastUpdated);
        sendState();
    }

    private void saveState() {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("music_data", Context.MODE_PRIVATE).edit();
        // Blank values are removed rather than stored, so a later loadState reads them back as
        // null.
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
        // commit writes synchronously and blocks the calling thread until the write completes.
        editor.commit();
        Logger.debug("saved music data");
    }

    @Override
    protected void onTrackChanged(String title, String artist, Bundle bundle, PlayerType playerType) {
        // An update with a blank title is ignored entirely, even if the artist changed.
        if (!StringUtils.isBlank(title)) {
            title = StringUtils.trim(title).toLowerCase(Locale.getDefault());
            if (StringUtils.isBlank(artist)) {
                artist = null;
            } else {
                artist = StringUtils.trim(artist).toLowerCase(Locale.getDefault());
            }
            // this.title may be null after loading empty preferences, while the incoming title is
            // never null at this point.
            boolean sameTitle = this.title == null ? title == null : this.title.equals(title);
            boolean sameArtist = this.artist == null ? artist == null : this.artist.equals(artist);
            if (!sameTitle || !sameArtist) {
                this.title = title;
                this.artist = artist;
                this.lastUpdated = System.currentTimeMillis();
                saveState();
                sendState();
            }
        }
    }

    private Bundle buildState() {
        Bundle bundle = new Bundle(3);
        bundle.putString("artist", artist);
        bundle.putLong("last_updated", lastUpdated);
        bundle.putString("title", title);
        return bundle;
    }

    private void sendState() {
        // The message has no target; Messenger.send delivers it to the Handler given to the
        // constructor.
        Message message = Message.obtain(null, 3);
        message.setData(buildState());
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
