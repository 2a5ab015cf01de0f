/*
 * Turns a people search reply into an ordered list of users. parse stores the id order and an
 * id-to-user map separately. postProcess walks the ids to pick users from the map, drops invalid
 * ones, and replaces the list with what the user model's saveAll returns. unparse writes only that
 * list, under the key "people".
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Bug;
import com.path.common.util.guava.Lists;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SearchPeopleResponse implements JsonSerializable, RequiresPostProcessing {
    private Map<String, User> people;
    private List<String> peopleIds;
    public List<User> peopleList = Lists.newArrayList();

    @Override
    public void postProcess() {
        // A non-empty list means postProcess already ran, so a repeat call raises Bug instead of
        // appending duplicates.
        if (!peopleList.isEmpty())
            throw new Bug("should only postProcess once");

        for (String userId : peopleIds) {
            User user = people.get(userId);
            // Ids missing from the map are skipped, so the list keeps the people_ids order.
            if (user != null)
                peopleList.add(user);
        }

        ModelUtils.removeInvalid(peopleList);
        UserModel userModel = UserModel.getInstance();
        peopleList = userModel.saveAll(peopleList);
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "people_ids":
                peopleIds = parser.readStringList();
                break;

            case "people":
                people = parser.readObjectMap(User.class);
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("people", peopleList);
    }
}
