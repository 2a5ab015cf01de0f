/*
 * Holds a page of seen-it users together with an overall total, read from and written to JSON
 * under the keys users and total. validate accepts the object only when the users list is set, so
 * an instance made by create fails validation until users is assigned.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.response2.BaseResponse;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class LeaderBoardSeenIts implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;
    public List<BaseResponse.SeenIt> users;
    /**
     * Set independently of the list, so it can differ from users.size().
     */
    public int total;

    /**
     * Sets only total and leaves users null.
     */
    public static LeaderBoardSeenIts create(int total) {
        LeaderBoardSeenIts toReturn = new LeaderBoardSeenIts();
        toReturn.total = total;
        return toReturn;
    }

    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(users);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "users":
                users = parser.readObjectList(BaseResponse.SeenIt.class);
                return true;
            case "total":
                // Parsed as an int.
                total = parser.getInt();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("users",users)
                .writeField("total",total);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BaseResponse.SeenIt> getUsers() {
        return users;
    }

    public void setUsers(List<BaseResponse.SeenIt> users) {
        this.users = users;
    }
}
