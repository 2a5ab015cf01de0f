/*
 * Search result listing people. parse reads the ordered matched ids and an id-to-user dictionary.
 * postProcess builds peopleList with the inherited populatePeople, passing this object, whose
 * getMatched and getPeopleDictionary return those two parsed fields.
 */
package com.path.server.path.response2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.OrderedPeopleBlock;
import com.path.server.path.model2.User;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NuxSearchPeopleResponse extends OrderedPeopleBlock<User> implements RequiresPostProcessing, Serializable {
    public List<String> peopleIds;
    public List<User> peopleList;
    public Map<String, User> peopleDictionary;

    @Override
    public List<String> getMatched() {
        return peopleIds;
    }

    @Override
    public Map<String, User> getPeopleDictionary() {
        return peopleDictionary;
    }

    @Override
    public void postProcess() {
        // A new list is created on each call, replacing any earlier peopleList.
        peopleList = Lists.newArrayList();
        populatePeople(peopleList, this);
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "people_ids":
                peopleIds = parser.readStringList();
                return true;
            case "people":
                peopleDictionary = parser.readObjectMap(User.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) {
    }
}
