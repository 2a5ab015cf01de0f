/*
 * Models tag suggestions in JSON as a flat list of major tags plus minor tags grouped by string
 * key, each a Tag with text and an event flag. Parsing goes entry by entry, handing the lists and
 * the map to the parser's typed readers for Tag. unparse writes the same two keys back, and Tag
 * does the same for its own fields.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public  class SuggestionsResponse   implements JsonSerializable  {

    public List<SuggestionsResponse.Tag> majortags;
    public Map<String, List<SuggestionsResponse.Tag>> minortags;

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch(parser.getName()) {
            case "majortags":
                majortags = parser.readObjectList(SuggestionsResponse.Tag. class);
                return true;
            case "minortags":
                // Each map value is a list of Tag objects, so the field reads back as key to list
                // rather than key to a single Tag.
                minortags = parser.readObjectListMap(SuggestionsResponse.Tag. class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("majortags", majortags)
                .writeField("minortags", minortags);
    }

public  static class Tag   implements JsonSerializable  {

    public String text;
    public boolean event;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "text":
                text = parser.getString();
                return true;
            case "event":
                event = parser.getBoolean();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("event", event)
                .writeField("text", text);
    }

}
}
