/*
 * Models a saved search bookmark made of a query and a story type, which are read and written as
 * the JSON keys query and type. validate accepts an incoming bookmark only when both are set, and
 * then clears its local-change flags.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;

public class Bookmark extends BookmarkBase {
    public Bookmark() {
    }

    public Bookmark(String query) {
        super(query);
    }

    public Bookmark(String query, SearchTerm.StoryType type, Integer order, Boolean deletedLocally, Boolean createdLocally) {
        super(query, type, order, deletedLocally, createdLocally);
    }

    @Override
    public boolean validate() {
        try {
            // The flags are cleared only after both checks pass, so a rejected bookmark keeps its
            // earlier flag values.
            Preconditions.checkNotNull(query);
            Preconditions.checkNotNull(type);
            deletedLocally = createdLocally = false; // incoming models are neither locally created nor locally deleted
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "query":
                query = parser.getString();
                return true;
            case "type":
                // JsonUtils.enumOf in setType is passed the same second argument,
                // SearchTerm.StoryType.bookmark.
                type = parser.getEnum(SearchTerm.StoryType.bookmark);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // order and the two local flags are not written, so they survive through the constructors
        // and updateNotNull but not through a JSON round trip.
        unparser
            .writeField("query", query)
            .writeField("type", type);
    }

    public void setType(String type) {
        this.type = JsonUtils.enumOf(type, SearchTerm.StoryType.bookmark);
    }
}
