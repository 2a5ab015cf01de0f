/*
 * Artist holds an artist whose leaderboards arrive from JSON as lists of id and score entries,
 * built by BaseLeaderboards.prepare, with no model objects attached. fill attaches songs from a
 * caller-supplied map and users from UserModel, then rewrites the score maps in ArtistBase from
 * the filled lists. buildLeaderBoards goes the other way and rebuilds the lists from those score
 * maps using the model singletons. validate requires a name and prunes the leaderboard lists, and
 * onBeforeSave stamps a local creation time.
 */
package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.ItunesMusicModel;
import com.path.model.UserModel;
import com.path.server.path.BaseItemLeader;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import static com.path.common.util.guava.Preconditions.checkNotNull;

public class Artist extends ArtistBase {

    /**
     * This field is declared here and not in ArtistBase, so updateNotNull never merges it. It is
     * set only by parse or by buildLeaderBoards.
     */
    public LeaderBoards leaderBoards;

    public Artist() {
    }

    public Artist(String itunesId) {
        super(itunesId);
    }

    public Artist(String itunesId, String name, Integer seenItTotal, Map<String, Integer> friendFanLeaderBoard, Map<String, Integer> globalFanLeaderBoard, Map<String, Integer> friendSongLeaderBoard, Map<String, Integer> globalSongLeaderBoard, Long localCreatedNanotime) {
        super(itunesId, name, seenItTotal, friendFanLeaderBoard, globalFanLeaderBoard, friendSongLeaderBoard, globalSongLeaderBoard, localCreatedNanotime);
    }

    public void fill(Map<String, ItunesMusic> musicMap, UserModel userModel) {
        // With no leaderBoards, fill leaves every field unchanged. Song boards are updated only
        // when musicMap is non-null, but fan boards are updated whenever leaderboards exist.
        if (leaderBoards != null) {
            if (musicMap != null) {
                List<BaseItemLeader<ItunesMusic>> friendLeaderBoard = leaderBoards.friendSongs;
                List<BaseItemLeader<ItunesMusic>> globalLeaderBoard = leaderBoards.globalSongs;
                // Items must be attached before reMapSongLeaderBoard runs, because that method
                // reads each entry's item to get the track id.
                BaseLeaderboards.fillItemLeaders(friendLeaderBoard, musicMap);
                BaseLeaderboards.fillItemLeaders(globalLeaderBoard, musicMap);
                reMapSongLeaderBoard(friendLeaderBoard);
                reMapSongLeaderBoard(globalLeaderBoard);
                // The song score maps are rebuilt only after the entry ids have been replaced, so
                // they are built from the track ids and not from the ids the server sent.
                friendSongLeaderBoard = ModelUtils.toScoreMap(friendLeaderBoard);
                globalSongLeaderBoard = ModelUtils.toScoreMap(globalLeaderBoard);
            }
            List<BaseItemLeader<User>> friendLeaderBoard = leaderBoards.friendFans;
            List<BaseItemLeader<User>> globalLeaderBoard = leaderBoards.globalFans;
            // User entries are resolved through UserModel. An entry is given an item only when the
            // lookup returns a User.
            BaseLeaderboards.fillItemLeaders(friendLeaderBoard, userModel, User.class);
            BaseLeaderboards.fillItemLeaders(globalLeaderBoard, userModel, User.class);
            this.friendFanLeaderBoard = ModelUtils.toScoreMap(friendLeaderBoard);
            this.globalFanLeaderBoard = ModelUtils.toScoreMap(globalLeaderBoard);
        }
    }

    public void buildLeaderBoards() {
        // Any existing leaderBoards is discarded and replaced by lists built from the four score
        // maps.
        leaderBoards = new LeaderBoards();
        UserModel userModel = UserModel.getInstance();
        leaderBoards.friendFans = ModelUtils.toItemLeaders(friendFanLeaderBoard, userModel, User.class);
        leaderBoards.globalFans = ModelUtils.toItemLeaders(globalFanLeaderBoard, userModel, User.class);
        ItunesMusicModel musicModel = ItunesMusicModel.getInstance();
        leaderBoards.friendSongs = ModelUtils.toItemLeaders(friendSongLeaderBoard, musicModel, ItunesMusic.class);
        leaderBoards.globalSongs = ModelUtils.toItemLeaders(globalSongLeaderBoard, musicModel, ItunesMusic.class);
    }



    //<editor-fold desc="ValidateIncoming methods">
    @Override
    public boolean validate() {
        try {
            // A missing name makes validate return false, and so does a leaderboard validation
            // failure, because the exception thrown below is caught in the same try block.
            checkNotNull(name);
            if (leaderBoards != null) {
                if (!leaderBoards.validate()) {
                    throw new RuntimeException("could not verify leaderboards");
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
    //</editor-fold>

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // System.nanoTime has no fixed origin, so the stored value can only be compared with other
        // values taken in the same JVM run.
        localCreatedNanotime = System.nanoTime();
    }

    /**
     * Replaces each entry's id with the trackId of its attached song. A null list is skipped.
     */
    private static void reMapSongLeaderBoard(List<BaseItemLeader<ItunesMusic>> boardItems) {
        if (boardItems == null) {
            return;
        }
        for (BaseItemLeader<ItunesMusic> itemLeader : boardItems) {
            itemLeader.setId(itemLeader.getItem().trackId);
        }
    }

    //<editor-fold desc="JsonSerializable methods">
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "itunes_id": {
                itunesId = parser.getString();
                break;
            }
            case "name": {
                name = parser.getString();
                break;
            }
            case "seen_its": {
                // Only the total is kept from the seen-its object; the rest of what was parsed
                // there is not stored on Artist.
                LeaderBoardSeenIts leaderBoardSeenIts = parser.readObject(LeaderBoardSeenIts.class);
                seenItTotal = leaderBoardSeenIts.total;
                break;
            }
            case "leaderboards": {
                leaderBoards = parser.readObject(LeaderBoards.class);
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("itunes_id", itunesId)
                .writeField("leaderboards", leaderBoards)
                .writeField("name", name)
        ;
    }
    //</editor-fold>

    public static class LeaderBoards extends BaseLeaderboards implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<BaseItemLeader<User>> friendFans;
        public List<BaseItemLeader<User>> globalFans;

        public List<BaseItemLeader<ItunesMusic>> friendSongs;
        public List<BaseItemLeader<ItunesMusic>> globalSongs;

        //<editor-fold desc="ValidateIncoming methods">
        @Override
        public boolean validate() {
            try {
                // Both calls share one try block. If the song pruning throws, the fan lists are
                // not pruned, and the method returns false.
                pruneInvalidModels(friendSongs, globalSongs);
                pruneInvalidModels(friendFans, globalFans);
            } catch (Throwable t) {
                return false;
            }
            return true;
        }
        //</editor-fold>

        //<editor-fold desc="JsonSerializable methods">
        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "friend_artist": {
                    // The server's artist boards fill the fan lists and its track boards fill the
                    // song lists. Each entry holds only an id and a score until fill or another
                    // fill step attaches its item.
                    friendFans = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    break;
                }
                case "global_artist": {
                    globalFans = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    break;
                }
                case "friend_track": {
                    friendSongs = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    break;
                }
                case "global_track": {
                    globalSongs = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        }
        //</editor-fold>

    }

}
