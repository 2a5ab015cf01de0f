package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.List;

public  class UserListResponse$Follow   implements JsonSerializable  {

    public int total;
    public List<User> users;

    /**
     * total is read as an int, separately from users, so it need not equal users.size(). Both keep
     * their defaults, 0 and null, when missing.
     */
    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "total":
                total = parser.getInt();
                return true;
            case "users":
                users = parser.readObjectList(User. class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser . writeField("total", total).writeField("users", users);

    }

}
