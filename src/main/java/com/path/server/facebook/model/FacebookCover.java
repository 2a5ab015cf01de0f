/*
 * Reads and writes a cover image URL as the JSON field "source"; parse returns false for any other
 * field name, so that field counts as not handled.
 */
package com.path.server.facebook.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class FacebookCover implements JsonSerializable {

    public String url;

    @Override
    public boolean parse(Parser parser) {
        String name = parser.getName();
        switch(name) {
            case "source":
                url = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("source", url);
    }
}
