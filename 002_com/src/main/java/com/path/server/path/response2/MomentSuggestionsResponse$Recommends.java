package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Moment;

import java.io.IOException;
import java.util.List;

/**
 * Nested "recommends" object: suggested moments plus the descriptive strings sent with them.
 */
public class MomentSuggestionsResponse$Recommends implements JsonSerializable {
    public List<Moment> moments;
    public String suggestionBucket;
    public String title;
    public String source;

    @Override
    public boolean parse(Parser parser) {
        // Wire names use snake_case, such as suggestion_bucket; unparse writes the same names so
        // the object round-trips.
        switch (parser.getName()) {
            case "moments":
                moments = parser.readObjectList(Moment.class);
                return true;
            case "suggestion_bucket":
                suggestionBucket = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "source":
                source = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("moments", moments)
                .writeField("suggestion_bucket", suggestionBucket)
                .writeField("title", title)
                .writeField("source", source)
        ;
    }
}
