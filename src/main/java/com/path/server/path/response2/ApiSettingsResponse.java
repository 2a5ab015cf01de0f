/*
 * Reads and writes one JSON field, "api", as a string; parse returns false for any other field
 * name, leaving it unhandled.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class ApiSettingsResponse implements JsonSerializable {
    public String api;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "api":
                api = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("api", api);
    }
}
