/*
 * ArtistBase holds the stored state of an Artist. Its leaderboards are kept as maps from string to
 * integer, alongside a play-count style total and a local creation timestamp. updateNotNull copies
 * each non-null field of another Artist onto this one, and null means "leave unchanged".
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;
import java.util.Map;

public abstract class ArtistBase implements JsonSerializable, SupportsUpdateNotNull<Artist>, ValidateIncoming, Serializable {

    public String itunesId;

    public String name;

    /**
     * This value is set by Artist.parse from the total in the "seen_its" object.
     */
    public Integer seenItTotal;

    /**
     * These score maps are written by Artist.fill from the filled leaderboard lists, and
     * Artist.buildLeaderBoards reads them to rebuild those lists.
     */
    public Map<String, Integer> friendFanLeaderBoard;
    public Map<String, Integer> globalFanLeaderBoard;

    public Map<String, Integer> friendSongLeaderBoard;
    public Map<String, Integer> globalSongLeaderBoard;

    /**
     * Artist.onBeforeSave stamps this field with System.nanoTime.
     */
    public Long localCreatedNanotime;

    public ArtistBase() {
    }

    public ArtistBase(String itunesId) {
        this.itunesId = itunesId;
    }

    public ArtistBase(String itunesId, String name, Integer seenItTotal, Map<String, Integer> friendFanLeaderBoard, Map<String, Integer> globalFanLeaderBoard, Map<String, Integer> friendSongLeaderBoard, Map<String, Integer> globalSongLeaderBoard, Long localCreatedNanotime) {
        this.itunesId = itunesId;
        this.name = name;
        this.seenItTotal = seenItTotal;
        this.friendFanLeaderBoard = friendFanLeaderBoard;
        this.globalFanLeaderBoard = globalFanLeaderBoard;
        this.friendSongLeaderBoard = friendSongLeaderBoard;
        this.globalSongLeaderBoard = globalSongLeaderBoard;
        this.localCreatedNanotime = localCreatedNanotime;
    }

    //<editor-fold desc="SupportsUpdateNotNull method">
    @Override
    public void updateNotNull(Artist artist) {
        // Merging an object into itself would change nothing, so it returns early.
        if (this == artist) {
            return;
        }
        if (artist.itunesId != null) {
            this.itunesId = artist.itunesId;
        }
        if (artist.name != null) {
            this.name = artist.name;
        }
        if (artist.seenItTotal != null) {
            this.seenItTotal = artist.seenItTotal;
        }
        if (artist.friendFanLeaderBoard != null) {
            // Each map is replaced as a whole and not combined. If this object has {a=1} and the
            // incoming Artist has {b=2}, the result is {b=2}, and the map is now shared between
            // both objects.
            this.friendFanLeaderBoard = artist.friendFanLeaderBoard;
        }
        if (artist.globalFanLeaderBoard != null) {
            this.globalFanLeaderBoard = artist.globalFanLeaderBoard;
        }
        if (artist.friendSongLeaderBoard != null) {
            this.friendSongLeaderBoard = artist.friendSongLeaderBoard;
        }
        if (artist.globalSongLeaderBoard != null) {
            this.globalSongLeaderBoard = artist.globalSongLeaderBoard;
        }
        if (artist.localCreatedNanotime != null) {
            this.localCreatedNanotime = artist.localCreatedNanotime;
        }
    }
    //</editor-fold>

    public void onBeforeSave() {

    }
}
