/*
 * Author represents a book author with JSON parsing and writing, merge support and validation, all
 * in this one class with no separate base class. Its Leaderboards inner class holds book and user
 * leaderboard lists built by BaseLeaderboards.prepare. fillUsers and fillBooks attach model
 * objects to those lists. validate requires name and id, prunes the leaderboard lists, and passes
 * the seen-it users list through removeInvalid.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.BookModel;
import com.path.model.UserModel;
import com.path.server.path.BaseItemLeader;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import static com.path.base.util.ModelUtils.removeInvalid;
import static com.path.common.util.guava.Preconditions.checkNotNull;

public class Author implements JsonSerializable, SupportsUpdateNotNull<Author>, ValidateIncoming, Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String provider;
    public String name;
    public String previewUrl;

    /**
     * The whole seen-its object is kept here and written back under "seen_its", whereas Artist
     * keeps only its total.
     */
    public LeaderBoardSeenIts leaderBoardSeenIts;

    public Leaderboards leaderboards;

    //<editor-fold desc="ValidateIncoming method">
    @Override
    public boolean validate() {
        // Any RuntimeException from the checks, or from the leaderboard failure thrown below,
        // makes the result false.
        try {
            checkNotNull(name);
            checkNotNull(id);
            if (leaderboards != null) {
                if (!leaderboards.validate()) {
                    throw new RuntimeException("could not validate leaderboards");
                }
            }
            if (leaderBoardSeenIts != null) {
                // This list goes through removeInvalid, the same helper that pruneInvalidModels
                // applies to each leaderboard list.
                removeInvalid(leaderBoardSeenIts.users);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="SupportsUpdateNotNull method">
    @Override
    public void updateNotNull(Author author) {
        // Unlike the other merge methods in this package, this one has no self check; merging an
        // Author into itself just reassigns each field to its own value.
        if (author.id != null) {
            this.id = author.id;
        }
        if (author.name != null) {
            this.name = author.name;
        }
        if (author.previewUrl != null) {
            this.previewUrl = author.previewUrl;
        }
        if (author.provider != null) {
            this.provider = author.provider;
        }
        if (author.leaderBoardSeenIts != null) {
            this.leaderBoardSeenIts = author.leaderBoardSeenIts;
        }
        if (author.leaderboards != null) {
            // The leaderboards object is replaced whole and shared by reference, so its individual
            // lists are never merged.
            this.leaderboards = author.leaderboards;
        }
    }
    //</editor-fold>

    //<editor-fold desc="JsonSerializable methods">
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id": {
                id = parser.getString();
                break;
            }
            case "provider": {
                provider = parser.getString();
                break;
            }
            case "name": {
                name = parser.getString();
                break;
            }
            // This key is camelCase, while the other keys are snake_case. unparse writes the same
            // key, so a write followed by a parse keeps the value.
            case "previewUrl": {
                previewUrl = parser.getString();
                break;
            }
            case "seen_its": {
                leaderBoardSeenIts = parser.readObject(LeaderBoardSeenIts.class);
                break;
            }
            case "leaderboards": {
                leaderboards = parser.readObject(Leaderboards.class);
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
                .writeField("id", id)
                .writeField("provider", provider)
                .writeField("seen_its", leaderBoardSeenIts)
                .writeField("leaderboards", leaderboards)
                .writeField("previewUrl", previewUrl)
                .writeField("name", name)
        ;
    }
    //</editor-fold>

    public static class Leaderboards extends BaseLeaderboards implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * These lists hold id and score entries from prepare; their items stay empty until
         * fillBooks or fillUsers runs.
         */
        public List<BaseItemLeader<Book>> friendsBookLeaderboard;
        public List<BaseItemLeader<Book>> globalBookLeaderboard;
        public List<BaseItemLeader<User>> friendsUserLeaderboard;
        public List<BaseItemLeader<User>> globalUserLeaderboard;

        //<editor-fold desc="ValidateIncoming method">
        @Override
        public boolean validate() {
            // If the book pruning throws, the user lists are left unpruned and validate returns
            // false.
            try {
                pruneInvalidModels(friendsBookLeaderboard, globalBookLeaderboard);
                pruneInvalidModels(friendsUserLeaderboard, globalUserLeaderboard);
            } catch (Throwable t) {
                return false;
            }
            return true;
        }
        //</editor-fold>

        public void fillUsers(UserModel userModel) {
            // An entry gets an item only when the model returns a User for its id. Other entries
            // keep whatever item they already had.
            fillItemLeaders(friendsUserLeaderboard, userModel, User.class);
            fillItemLeaders(globalUserLeaderboard, userModel, User.class);
        }

        public void fillBooks(BookModel bookModel) {
            fillItemLeaders(friendsBookLeaderboard, bookModel, Book.class);
            fillItemLeaders(globalBookLeaderboard, bookModel, Book.class);
        }

        //<editor-fold desc="JsonSerializable methods">
        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                // The server's "author" boards fill the user lists, and its "book" boards fill the
                // book lists.
                case "global_book": {
                    globalBookLeaderboard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    break;
                }
                case "friend_book": {
                    friendsBookLeaderboard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    break;
                }
                case "global_author": {
                    globalUserLeaderboard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    break;
                }
                case "friend_author": {
                    friendsUserLeaderboard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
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
