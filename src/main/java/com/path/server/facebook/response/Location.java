/*
 * Stores an id and name parsed from JSON and writes them back under the same names. It is also
 * serializable with standard Java serialization.
 */
package com.path.server.facebook.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Location implements JsonSerializable, Serializable {
    /**
     * Fixed at 1, so Java serialization accepts saved forms as long as this value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                this.id = parser.getString();
                return true;

            case "name":
                this.name = parser.getString();
                return true;

            default:
                // Any other name is left unread here and reported with false.
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("id", id)
                .writeField("name", name);
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
