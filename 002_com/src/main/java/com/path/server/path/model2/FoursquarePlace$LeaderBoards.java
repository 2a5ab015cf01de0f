package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.server.path.BaseItemLeader;

import java.io.Serializable;
import java.util.List;

/**
 * Friend and global leaderboards of users; validate() turns any failure while pruning into false.
 */
public class FoursquarePlace$LeaderBoards extends BaseLeaderboards implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<BaseItemLeader<User>> friendsLeaderBoard;
    public List<BaseItemLeader<User>> globalLeaderBoard;

    @Override
    public boolean validate() {
        try {
            pruneInvalidModels(friendsLeaderBoard, globalLeaderBoard);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "friends":
                // Server items are converted via prepare() into user leaders on parse.
                friendsLeaderBoard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            case "global":
                globalLeaderBoard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            default:
                return false;
        }
    }
}
