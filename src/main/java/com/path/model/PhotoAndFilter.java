/*
 * Serializable record of a photo file path, an integer id and a filter name, mapped to and from
 * the JSON fields id, file and filter.
 */
package com.path.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class PhotoAndFilter implements JsonSerializable, Serializable {
    public String file;

    public int id;
    public String filter;

    public PhotoAndFilter(int id, String file, String filter) {
        this.id = id;
        this.file = file;
        this.filter = filter;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                id = parser.getInt();
                return true;

            case "file":
                file = parser.getString();
                return true;

            case "filter":
                filter = parser.getString();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the same three field names that parse reads, so the output parses back into the
        // same values.
        unparser
                .writeField("id", id)
                .writeField("file", file)
                .writeField("filter", filter);
    }
}
