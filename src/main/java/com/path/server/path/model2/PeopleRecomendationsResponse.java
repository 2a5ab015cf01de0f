/*
 * Turns a response holding a user map keyed by id and a separate ordered id list into a saved,
 * ordered list of recommended users. Parse fills the map and the ids, and postProcess must run
 * after that to build the list; until it does, getPeopleList returns an empty list.
 */
package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.model.UserModel;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PeopleRecomendationsResponse implements JsonSerializable, RequiresPostProcessing {
    private Map<String, User> users = Maps.newHashMap();
    private List<String> peopleIds = Lists.newArrayList();
    //bulk fetch
    private List<User> peopleList = Lists.newArrayList();

    /**
     * Walks peopleIds in order and looks each one up in users, so ids [a, b, c] with users holding
     * only a and c give [a, c]. Invalid users are then removed, and a list that is still non-empty
     * is replaced by whatever saveAll returns.
     */
    @Override
    public void postProcess() {
        for (String peopleId : peopleIds) {
            final User user = users.get(peopleId);
            if (user != null) {
                peopleList.add(user);
            }
        }
        ModelUtils.removeInvalid(peopleList);
        if (peopleList.size() > 0) {
            peopleList = UserModel.getInstance().saveAll(peopleList);
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<User> getPeopleList() {
        return Lists.newArrayList(peopleList);
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "users":
                users = parser.readObjectMap(User.class);
                return true;
            case "people_ids":
                peopleIds = parser.readStringList();
                return true;
        }
        return false;
    }

    /**
     * Writes only the resolved list, under "peopleList", not the users or people_ids it was parsed
     * from.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("peopleList", peopleList);
    }

    public void setPeopleIds(List<String> peopleIds) {
        this.peopleIds = peopleIds;
    }

    public void setUsers(Map<String, User> users) {
        this.users = users;
    }
}
