package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.model.MovieModel;
import com.path.model.UserModel;
import com.path.server.path.BaseItemLeader;

import java.io.Serializable;
import java.util.List;

/**
 * Actor and movie leaderboards, each in a friends list and a global list.
 */
public class Actor$Leaderboards extends BaseLeaderboards implements Serializable {
    private static final long serialVersionUID = 1;
    public List<BaseItemLeader<User>> friendsActor;
    public List<BaseItemLeader<Movie>> friendsMovie;
    public List<BaseItemLeader<User>> globalActor;
    public List<BaseItemLeader<Movie>> globalMovie;

    /**
     * Prunes invalid entries from the lists instead of rejecting the object, so this always
     * returns true.
     */
    @Override // com.path.server.path.model2.BaseLeaderboards
    public boolean validate() {
        // Friends and global lists of the same kind are pruned together in one call.
        pruneInvalidModels(this.friendsActor, this.globalActor);
        pruneInvalidModels(this.friendsMovie, this.globalMovie);
        return true;
    }

    /**
     * Fills the leader entries with user objects from the model; the movie lists are left alone.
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
        // Nested hash checks, each confirmed with equals. The JSON keys are singular
        // (friend_actor) while the fields are plural (friendsActor).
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
                // Every list arrives as raw server items and goes through prepare to become typed
                // leader entries.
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
