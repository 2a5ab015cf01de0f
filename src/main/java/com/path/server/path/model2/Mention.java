/*
 * Marks a mentioned user id and a start and end position, read from and written to JSON under id,
 * start_position and end_position.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Mention implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public String userId;

    /**
     * Either position stays 0 when its key is absent from the parsed JSON.
     */
    public int startIndex;
    public int endIndex;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "id":
                userId = parser.getString();
                return true;
            case "start_position":
                startIndex = parser.getInt();
                return true;
            case "end_position":
                endIndex = parser.getInt();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("id", userId)
                .writeField("start_position", startIndex)
                .writeField("end_position", endIndex);
    }
}
