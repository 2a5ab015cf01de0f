/*
 * Holds an actor record read from and written to JSON: id, name, provider, a seen-its leader list
 * and nested leaderboards of users and movies. parse maps one JSON key to a field per call, and
 * unparse writes the fields back under the same keys. validate checks the required fields and
 * hands the nested lists to pruning helpers. updateNotNull merges another Actor, skipping nulls.
 * The nested Leaderboards class turns raw server leaderboard items into item-leader lists and can
 * fill them from the user and movie models.
 */
package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;
import com.path.model.MovieModel;
import com.path.model.UserModel;
import com.path.server.path.BaseItemLeader;
import java.util.List;

public class Actor implements JsonSerializable, SupportsUpdateNotNull<Actor>, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1;
    public String id;
    public Actor.Leaderboards leaderboards;
    public String name;
    public String provider;
    public LeaderBoardSeenIts seenIts;

    /**
     * Returns true only when id and name are non-null and any leaderboards pass their own
     * validate. Any throwable, including the one thrown for failed leaderboards, is caught and
     * reported as false rather than propagated. A present seenIts also has its users list passed
     * to ModelUtils.removeInvalid before the method returns.
     */
    @Override // com.path.server.path.model2.ValidateIncoming
    public boolean validate() {
        try {
            Preconditions.checkNotNull(this.id);
            Preconditions.checkNotNull(this.name);
            if (this.leaderboards != null && !this.leaderboards.validate()) {
                // Thrown only to jump to the catch below, which turns it into false.
                throw new RuntimeException("could not validate leaderboards");
            }
            if (this.seenIts != null) {
                ModelUtils.removeInvalid(this.seenIts.users);
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override // com.path.server.path.model2.SupportsUpdateNotNull
    public void updateNotNull(Actor actor) {
        if (actor.id != null) {
            this.id = actor.id;
        }
        if (actor.name != null) {
            this.name = actor.name;
        }
        if (actor.provider != null) {
            this.provider = actor.provider;
        }
        if (actor.seenIts != null) {
            this.seenIts = actor.seenIts;
        }
        if (actor.leaderboards != null) {
            this.leaderboards = actor.leaderboards;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        char c;
        String name = parser.getName();
        switch (name.hashCode()) {
            case 3355:
                if (name.equals("id")) {
                    c = 0;
                    break;
                }
                // Reached when the hash matched but the text did not; this index falls through to
                // the default branch and returns false.
                c = 65535;
                break;
            case 999350500:
                if (name.equals("seen_its")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case -1348630378:
                if (name.equals("leaderboards")) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case 3373707:
                if (name.equals("name")) {
                    c = 4;
                    break;
                }
                c = 65535;
                break;
            case -987494927:
                if (name.equals("provider")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                this.id = parser.getString();
                return true;
            case 1:
                this.provider = parser.getString();
                return true;
            case 2:
                this.seenIts = parser.readObject(LeaderBoardSeenIts.class);
                return true;
            case 3:
                this.leaderboards = parser.readObject(Actor.Leaderboards.class);
                return true;
            case 4:
                this.name = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("id", this.id).writeField("provider", this.provider).writeField("seen_its", this.seenIts).writeField("leaderboards", this.leaderboards).writeField("name", this.name);
    }

/**
 * Four leaderboard lists, friends and global for actors and for movies. parse builds each one by
 * passing ServerLeaderBoardItem lists through prepare.
 */
public static class Leaderboards extends BaseLeaderboards implements Serializable {
    private static final long serialVersionUID = 1;
    public List<BaseItemLeader<User>> friendsActor;
    public List<BaseItemLeader<Movie>> friendsMovie;
    public List<BaseItemLeader<User>> globalActor;
    public List<BaseItemLeader<Movie>> globalMovie;

    @Override // com.path.server.path.model2.BaseLeaderboards
    public boolean validate() {
        pruneInvalidModels(this.friendsActor, this.globalActor);
        pruneInvalidModels(this.friendsMovie, this.globalMovie);
        return true;
    }

    /**
     * Fills only the two actor lists from the given UserModel; fillMovies handles the movie lists
     * with a MovieModel.
     */
    public void fillUsers(UserModel userModel) {
        fillItemLeaders(this.friendsActor, userModel, User.class);
        fillItemLeaders(this.globalActor, userModel, User.class);
    }

    public void fillMovies(MovieModel movieModel) {
        fillItemLeaders(this.friendsMovie, movieModel, Movie.class);
        fillItemLeaders(this.globalMovie, movieModel, Movie.class);
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        char c;
        String name = parser.getName();
        int hashCode = name.hashCode();
        if (hashCode != -334198183) {
            if (hashCode != -322756716) {
                if (hashCode != 68233492) {
                    if (hashCode == 79674959 && name.equals("friend_movie")) {
                        c = 0;
                    } else {
                        c = 65535;
                    }
                } else if (name.equals("friend_actor")) {
                    c = 1;
                } else {
                    c = 65535;
                }
            } else if (name.equals("global_movie")) {
                c = 2;
            } else {
                c = 65535;
            }
        } else if (name.equals("global_actor")) {
            c = 3;
        } else {
            c = 65535;
        }
        switch (c) {
            case 0:
                // Each list arrives as raw ServerLeaderBoardItem objects and passes through
                // prepare before it is stored.
                this.friendsMovie = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            case 1:
                this.friendsActor = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            case 2:
                this.globalMovie = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            case 3:
                this.globalActor = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            default:
                return false;
        }
    }
}
}
