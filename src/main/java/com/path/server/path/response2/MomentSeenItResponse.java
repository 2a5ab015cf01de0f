/*
 * Turns a list of user ids for a moment's "seen it" marks into user objects. parse collects the
 * ids and a map of users. postProcess prunes invalid users, saves the rest through UserModel, and
 * then resolves the ids against the model. unparse writes back the raw ids and the user map, not
 * the resolved list.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MomentSeenItResponse implements JsonSerializable, RequiresPostProcessing {

    public List<String> seenItUserIds;
    public List<User> seenIts;
    private Map<String, User> users;

    @Override
    public void postProcess() {
        UserModel userModel = UserModel.getInstance();
        // With no "users" key nothing is resolved and seenIts stays null.
        if (users != null) {
            ModelUtils.removeInvalidValues(users);
            // The save must come before getByIds so that the users in this response can be found
            // by their ids.
            userModel.saveAll(users.values());
            seenIts = userModel.getByIds(seenItUserIds);
            // Removes any invalid users returned by getByIds, so seenIts holds only valid users.
            ModelUtils.removeInvalid(seenIts);
        }
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        String name = parser.getName();
        switch (name) {
            case "seen_its":
                seenItUserIds = parser.readStringList();
                break;
            case "users":
                users = parser.readObjectMap(User.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("seen_its", seenItUserIds)
                .writeField("users", users);
    }
}
