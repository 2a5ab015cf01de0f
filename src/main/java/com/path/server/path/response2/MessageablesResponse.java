/*
 * Indexes the users and venues from a JSON response by jabber id. parse fills the two raw maps.
 * postProcess then rebuilds messageables from the entries that validate, so lookups only work
 * after postProcess has run.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Maps;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class MessageablesResponse implements JsonSerializable, RequiresPostProcessing {
    private Map<String, Messageable> messageables;
    private Map<String, FoursquarePlace> places;
    private Map<String, User> users;
    /**
     * Counts users plus places as they arrived, including those that postProcess later drops.
     */
    private int numMessageablesReturned = 0;

    public Messageable getByJabberId(String jabberId) {
        // Returns null before postProcess has built the map, and also returns null for unknown
        // ids.
        return (messageables != null) ? messageables.get(jabberId) : null;
    }

    /**
     * Reads messageables directly, so postProcess must have run first. Ids with no match are left
     * out, so the result can have fewer entries than jabberIds.
     */
    public Map<String, Messageable> getAllByJabberIds(Collection<String> jabberIds) {
        Map<String, Messageable> jidToMessageablesMap = Maps.newHashMap();

        for (String jabberId : jabberIds) {
            Messageable messageable = messageables.get(jabberId);
            if (messageable != null)
                jidToMessageablesMap.put(jabberId, messageable);
        }

        return jidToMessageablesMap;
    }

    @Override
    public void postProcess() {
        // Both values are reset here, so a second call rebuilds them instead of adding to them.
        numMessageablesReturned = 0;
        messageables = Maps.newHashMap();

        if (users != null) {
            // The size is taken before invalid entries are removed. For example, 3 users with 1
            // invalid gives a count of 3 but only 2 indexed users.
            numMessageablesReturned += users.size();
            // The predicate does two jobs: it indexes each valid user and it tells
            // removeRejectedValues which entries to keep.
            ModelUtils.removeRejectedValues(users, user -> {
                boolean valid = user.validate();
                if (valid) {
                    messageables.put(user.getJabberId(), user);
                }
                return valid;
            });
        } else {
            // When the key is absent, an empty map is used, so unparse and later readers see an
            // empty map instead of null.
            users = Collections.emptyMap();
        }

        if (places != null) {
            numMessageablesReturned += places.size();
            ModelUtils.removeRejectedValues(places, place -> {
                boolean valid = place.validate();
                if (valid) {
                    if (place.hours != null) {
                        // the response contained the hours, so they count as fetched
                        place.hoursFetched = true;
                    }
                    // Places are indexed after users, so a place with the same jabber id as a user
                    // replaces that user.
                    messageables.put(place.getJabberId(), place);
                }
                return valid;
            });
        } else {
            places = Collections.emptyMap();
        }
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "users":
                users = parser.readObjectMap(User.class);
                break;
            case "venues":
                // The JSON key "venues" fills places, and unparse writes it back under the same
                // key.
                places = parser.readObjectMap(FoursquarePlace.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("users", users)
                .writeField("venues", places);
    }
}
