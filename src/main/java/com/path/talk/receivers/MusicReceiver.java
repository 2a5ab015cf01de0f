package com.path.talk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.path.base.App;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.Logger;

import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Automatically collects information about the music played in various apps.
 * Returns a SongInfo object to every subclass for handling.
 */
public class MusicReceiver extends BroadcastReceiver {

    /**
     * All available PlayerType targets.
     */
    public enum PlayerType {

        /** Default Android player. */
        ANDROID("com.android.music", "metachanged", "playstatechanged"),

        /** Default Spotify player. */
        SPOTIFY("com.spotify.music", "metadatachanged", "playbackstatechanged", true),

        /** Rdio player. */
        RDIO("com.rdio.android", "metachanged", "playstatechanged"),

        /** Default JRT Studio Android player. */
        ANDROID_MUSIC_JRT_STUDIO_BUILD("com.jrtstudio.music", "metachanged", "playstatechanged"),

        /** Default HTC player. */
        HTC("com.htc.music", "metachanged", "playstatechanged"),

        /** Winamp player. */
        WINAMP("com.nullsoft.winamp", "metachanged", "playstatechanged"),

        /** My Touch 4G music player. */
        MY_TOUCH_4G("com.real.IMP", "metachanged", "playstatechanged"),

        /** MIUI music player. */
        MIUI("com.miui.player", "metachanged", "playstatechanged"),

        /** SEMC music player. */
        SONY_ERICSSON("com.sonyericsson.music", "metachanged", "playstatechanged"),

        /** All Samsung player. */
        SAMSUNG("com.samsung", "metachanged", "playstatechanged"),

        /** All LG player. */
        LG("com.lge.music", "metachanged", "playstatechanged"),

        /** Amazon music player. */
        AMAZON("com.amazon.mp3", "metachanged", "playstatechanged", "com.amazon.mp3.artist", "com.amazon.mp3.track", "com.amazon.mp3.playstate", true),

        /** Everything else. */
        UNKNOWN("", "meta", "play");

        private static final String KEY_ARTIST_DEFAULT = "artist";
        private static final String KEY_TRACK_DEFAULT = "track";
        private static final String KEY_PLAYING_DEFAULT = "playing";

        /** Package name of the player. */
        String value;

        /** Value of the action if it contains Metadata with artist and track info. */
        String metaDataAction;

        /** Value of the action when the player starts / stops. */
        String playStateAction;

        /** Key for the artist. */
        String keyArtist;

        /** Key for the track. */
        String keyTrack;

        /** Key for the players state (playing or not playing). */
        String keyPlaying;

        /** True if expected to receive different android system events that need
         * to be merged to make up a complete SongInfo.  */
        boolean mergeRequired;

        /**
         * Only the default artist, track and playing keys apply here, and no merging of separate
         * events is done.
         */
        PlayerType(String value, String metaDataAction, String playStateAction) {
            this(value, metaDataAction, playStateAction, false);
        }

        PlayerType(String value, String metaDataAction, String playStateAction, boolean mergeRequired) {
            this(value, metaDataAction, playStateAction, KEY_ARTIST_DEFAULT, KEY_TRACK_DEFAULT, KEY_PLAYING_DEFAULT, mergeRequired);
        }

        /**
         * Keys are matched by substring against lowercased bundle keys, so each key must itself be
         * lowercase to ever match.
         */
        PlayerType(String value, String metaDataAction, String playStateAction, String keyArtist, String keyTrack, String keyPlaying, boolean mergeRequired) {
            this.value = value;
            this.metaDataAction = metaDataAction;
            this.playStateAction = playStateAction;
            this.keyArtist = keyArtist;
            this.keyTrack = keyTrack;
            this.keyPlaying = keyPlaying;
            this.mergeRequired = mergeRequired;
        }

        public boolean matchesMetaDataAction(String action) {
            // Substring match, so the UNKNOWN action "meta" also matches "metachanged" and
            // "metadatachanged".
            return action.contains(metaDataAction);
        }

        public boolean matchesPlayStateAction(String action) {
            return action.contains(playStateAction);
        }

        public String getArtistKey() {
            return keyArtist;
        }

        public String getTrackKey() {
            return keyTrack;
        }

        public String getPlayingKey() {
            return keyPlaying;
        }

        public boolean isMergeRequired() {
            return mergeRequired;
        }

        @Override
        public String toString() {
            return name();
        }

        /**
         * Convenience helper to get the correct PlayerType for different
         * package names.
         *
         * @param packageName
         *            package name of the player
         * @return matching PlayerType if found
         * @see #UNKNOWN
         */
        public static PlayerType fromPackageName(final String packageName) {
            // Throws on a null package name. Callers pass the broadcast action string, which
            // starts with the player's package name.
            String packageNameLC = packageName.toLowerCase();

            // The first match in declaration order wins, so UNKNOWN with its empty value must stay
            // last: "" is contained in every string and would catch everything.
            for (PlayerType playerType : PlayerType.values()) {
                if (packageNameLC.contains(playerType.value.toLowerCase())) {
                    return playerType;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * A broadcast decoded into player, artist, title and play state. It is also stored as JSON per
     * player type, so field names in parse and unparse must stay in step.
     */
    public static class SongInfo implements JsonSerializable, DisableProguard, Serializable {
        private String action;
        private PlayerType playerType;
        private String artist;
        private String title;
        private Boolean isPlaying;

        public SongInfo() {

        }

        public SongInfo(String action, Bundle bundle) {
            // With no action or no extras, playerType stays null and isValid() reports false,
            // which is how onReceive drops the broadcast.
            if (action == null || bundle == null || bundle.isEmpty()) {
                return;
            }

            this.action = action;
            // Never null here because fromPackageName falls back to UNKNOWN.
            playerType = PlayerType.fromPackageName(action);

            // Bundle key order is not defined, so if several keys contain the same fragment, the
            // last one visited wins.
            for (String key : bundle.keySet()) {
                String keyLowercase = key.toLowerCase();

                // check for artist and track info in metadata
                if (keyLowercase.contains(playerType.getArtistKey())) {
                    artist = bundle.getString(key);
                } else if (keyLowercase.contains(playerType.getTrackKey())) {
                    title = bundle.getString(key);
                } else if (keyLowercase.contains(playerType.getPlayingKey())) {
                    // most apps set this to a boolean value
                    if (playerType == PlayerType.AMAZON) {
                        // The Amazon player sends an int play state, and only the value 3 counts
                        // as playing.
                        isPlaying = bundle.getInt(key) == 3;
                    } else {
                        isPlaying = bundle.getBoolean(key);
                    }
                }
            }
        }

        /** Returns true if the song information seems okay */
        public boolean isValid() {
            // Only a missing action or an empty bundle leaves playerType null; missing song fields
            // do not make this false.
            return (playerType == null) ? false : true;
        }

        /** Returns true if all required fields have been set */
        public boolean hasEnoughData() {
            return hasArtist() && hasTitle() && hasPlayingState();
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public void setPlayerType(PlayerType playerType) {
            this.playerType = playerType;
        }

        public PlayerType getPlayerType() {
            return playerType;
        }

        /** Returns true if this action contains Metadata with artist and track name */
        public boolean isMetaDataAction() {
            // Throws if playerType is null, so call this only after isValid().
            return playerType.matchesMetaDataAction(action);
        }

        /** Returns true if the playstate changed */
        public boolean isPlayStateAction() {
            return playerType.matchesPlayStateAction(action);
        }

        public boolean hasArtist() {
            return !StringUtils.isEmpty(artist);
        }

        public boolean hasTitle() {
            return !StringUtils.isEmpty(title);
        }

        public boolean hasPlayingState() {
            return isPlaying != null;
        }

        public void setArtist(final String artist) {
            this.artist = artist;
        }

        public String getArtist() {
            return artist;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIsPlaying(Boolean isPlaying) {
            this.isPlaying = isPlaying;
        }

        public Boolean isPlaying() {
            return isPlaying;
        }

        /** Merges the provided SongInfo data with this one, if empty */
        public void merge(SongInfo other) {
            // Artist and title are copied only as a pair and only when this one has neither, so a
            // half-filled current event never gets a mismatched partner.
            if (!hasArtist() && !hasTitle() && other.hasArtist() && other.hasTitle()) {
                setArtist(other.getArtist());
                setTitle(other.getTitle());
            }
            if (!hasPlayingState() && other.hasPlayingState()) {
                setIsPlaying(other.isPlaying());
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("SongInfo from ").append(playerType).append(": ");

            if (hasArtist() && hasTitle()) {
                sb.append(artist).append(" - ").append(title);
            } else {
                sb.append("no artist or title avaliable");
            }

            if (hasPlayingState()) {
                sb.append(isPlaying ? " (playing)" : " (NOT playing)");
            } else {
                sb.append(" (no playing info available)");
            }

            if (!hasEnoughData()) {
                sb.append(" --- NOT ENOUGH DATA");
            }

            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            // The action is left out, so a meta event and a play-state event with the same data
            // compare equal. hashCode is not overridden to match.
            if (o == null || !(o instanceof SongInfo)) {
                return false;
            }

            SongInfo other = (SongInfo)o;
            return (ObjectUtils.equals(playerType, other.playerType) &&
                    ObjectUtils.equals(artist, other.artist) &&
                    ObjectUtils.equals(title, other.title) &&
                    ObjectUtils.equals(isPlaying, other.isPlaying));
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "action":
                    setAction(parser.getString());
                    return true;
                case "playerType":
                    // playerType is stored by enum name, so renaming a constant makes saved data
                    // for it unreadable.
                    setPlayerType(parser.getEnum(PlayerType.class));
                    return true;
                case "artist":
                    setArtist(parser.getString());
                    return true;
                case "title":
                    setTitle(parser.getString());
                    return true;
                case "playing":
                    setIsPlaying(parser.getBoolean());
                    return true;
            }

            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("action", getAction())
                    .writeField("playerType", getPlayerType())
                    .writeField("artist", getArtist())
                    .writeField("title", getTitle())
                    .writeField("playing", isPlaying());
        }
    }

    /**
     * Stores the last SongInfo seen for each player type.
     */
    private final SharedPreferences preferences = App.getInstance().getSharedPreferences("music_receiver", Context.MODE_PRIVATE);

    /** Get a saved SongInfo from the appdata   */
    private SongInfo loadSongInfo(final PlayerType playerType) {
        // One entry per player type, keyed by the enum name, holding only the most recent event.
        String encodedSongInfo = preferences.getString(playerType.name(), null);
        if (encodedSongInfo != null) {
            try {
                // An unreadable entry is treated as absent, so the next event starts fresh and
                // overwrites it.
                return (SongInfo) JsonUtils.fromJson(encodedSongInfo, SongInfo.class);
            } catch (RuntimeException e) {
                // Do nothing
            }
        }

        return null;
    }

    /** Saves the given SongInfo in the appdata */
    private void saveSongInfo(final SongInfo songInfo) {
        if (songInfo != null) {
            // Assumes a valid SongInfo with a non-null player type. apply() writes asynchronously,
            // so a broadcast that follows at once may still read the old value from memory.
            preferences.edit().putString(songInfo.getPlayerType().name(), JsonUtils.toJson(songInfo)).apply();
        }
    }

    /**
     * Handles a broadcast sent by a music player.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            SongInfo songInfoCurrent = new SongInfo(intent.getAction(), intent.getExtras());

            // check if the song info seems okay
            if (!songInfoCurrent.isValid()) {
                Logger.debug("Ignoring invalid song data");
                return;
            }

            // check if the SongInfo is actually different to the one we last saw
            SongInfo songInfoLast = loadSongInfo(songInfoCurrent.getPlayerType());
            // Repeated broadcasts carrying the same data are dropped before handling or saving.
            if (songInfoLast != null && songInfoLast.equals(songInfoCurrent)) {
                Logger.debug("Ignoring same song data");
                return;
            }

            // send new SongInfo to the appropriate handling method if we have enough data.
            if (songInfoCurrent.hasEnoughData()) {
                handleSongInfo(songInfoCurrent);
            // merge the SongInfos if the playertype wants us to
            } else if (songInfoLast != null && songInfoCurrent.getPlayerType().isMergeRequired() && songInfoCurrent.getPlayerType() == songInfoLast.getPlayerType()) {
                songInfoCurrent.merge(songInfoLast);

                if (songInfoCurrent.hasEnoughData()) {
                    handleSongInfo(songInfoCurrent);
                }
            }

            // finally save the SongInfo so we can continue merging with returning system events
            saveSongInfo(songInfoCurrent);
        } catch (Throwable ex) {
            // All failures are reported and swallowed, so a malformed broadcast never crashes the
            // receiver.
            ErrorReporting.report(ex);
        }
    }

    /** Override to implement your own handles for incoming SongInfo */
    protected void handleSongInfo(final SongInfo songInfo) {
        // Unboxing throws if isPlaying is null. Callers only reach this after hasEnoughData(),
        // which ensures it is set.
        boolean isPlaying = songInfo.isPlaying();
    }
}
