/*
 * A hashtag search result with its name and moment count. Both fields are read from and written to
 * JSON under the same two keys, "name" and "moment_count", so a written object parses back to the
 * same values.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class ExploreSearchHashTag implements JsonSerializable, Serializable {
    public String name;
    public int momentCount;

    @Override
    public boolean parse(Parser parser) {
        // Called once per JSON key. Returning false tells the parser that this class does not
        // handle the key.
        switch(parser.getName()) {
            case "name":
                name = parser.getString();
                return true;
            case "moment_count":
                momentCount = parser.getInt();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("name", name)
                .writeField("moment_count", momentCount);
    }
}
