/*
 * Reads up to five lists of Reason entries, one list per kind of item: comment, moment, cover
 * story, user and hashtag, each under its own JSON name. A Reason is a numeric code paired with a
 * message. parse handles one field name per call and returns false for names it doesn't know, and
 * unparse writes all five lists in a fixed order under the same names.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;

public class AccuseResponse implements JsonSerializable {

    public List<Reason> comment;
    public List<Reason> moment;
    public List<Reason> coverstory;
    public List<Reason> user;
    public List<Reason> hashtag;

    /**
     * parse sets one field per call, so a field absent from the input keeps its default, 0 for
     * code and null for message.
     */
    public static class Reason implements JsonSerializable {
        public int code;
        public String message;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "code":
                    code = parser.getInt();
                    break;
                case "message":
                    message = parser.getString();
                    break;
                default:
                    return false;
            }
            return true;

        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("code", code)
                    .writeField("message", message);
        }
    }

    @Override
    public boolean parse(Parser parser) {
        // Each case assigns a new list, so if a name arrives twice the later list replaces the
        // earlier one.
        switch (parser.getName()) {
            case "comment":
                comment = parser.readObjectList(Reason.class);
                break;
            case "moment":
                moment = parser.readObjectList(Reason.class);
                break;
            case "coverstory":
                coverstory = parser.readObjectList(Reason.class);
                break;
            case "user":
                user = parser.readObjectList(Reason.class);
                break;
            case "hashtag":
                hashtag = parser.readObjectList(Reason.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // All five fields are written even when a list was never parsed and is still null.
        unparser.writeField("comment", comment)
                .writeField("moment", moment)
                .writeField("coverstory", coverstory)
                .writeField("user", user)
                .writeField("hashtag", hashtag);
    }
}
