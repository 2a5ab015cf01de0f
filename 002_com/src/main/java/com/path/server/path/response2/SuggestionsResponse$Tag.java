package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public  class SuggestionsResponse$Tag   implements JsonSerializable  {

    public String text;
    public boolean event;

    /**
     * A missing "event" leaves it false and a missing "text" leaves it null. Output writes event
     * before text, whatever the input order was.
     */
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
