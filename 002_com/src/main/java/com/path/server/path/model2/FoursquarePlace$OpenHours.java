package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * One opening interval, start and end kept as given text.
 */
public class FoursquarePlace$OpenHours implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    public String start;
    public String end;

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "start":
                start = parser.getString();
                return true;
            case "end":
                end = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("start", start)
                .writeField("end", end);
    }
}
