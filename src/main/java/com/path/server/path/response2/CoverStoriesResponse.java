/*
 * Reads and writes a single "coverstory_users" key, which holds a map of cover story info objects
 * keyed by string and is read with readObjectMap. Any other key makes parse return false, and
 * unparse writes the map back under the same key.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.CoverstoryInfo;

import java.io.IOException;
import java.util.Map;

public class CoverStoriesResponse implements JsonSerializable {
    public Map<String, CoverstoryInfo> coverstoryUsers;

    @Override
    public boolean parse(Parser jp) throws IOException {
        switch (jp.getName()) {
            case "coverstory_users":
                coverstoryUsers = jp.readObjectMap(CoverstoryInfo.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("coverstory_users", coverstoryUsers);
    }
}
