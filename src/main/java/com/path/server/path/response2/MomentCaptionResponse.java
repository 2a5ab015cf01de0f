/*
 * Reads a moment's caption text from the JSON "body" key and writes it back under that key.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class MomentCaptionResponse implements JsonSerializable {
    public String caption;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            // Only "body" is claimed; any other key returns false, and caption stays null if
            // "body" is missing.
            case "body":
                caption = parser.getString();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("body", caption);
    }
}
