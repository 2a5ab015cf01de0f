/*
 * Carries a success flag and a status string parsed from keys with the same names, and parse
 * returns false for any other key. success is a primitive, so it reads false when absent, while
 * status stays null.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class SimpleResponse implements JsonSerializable {
    public boolean success;
    public String status;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "success":
                success = parser.getBoolean();
                break;
            case "status":
                status = parser.getString();
                break;
            default:
               return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("success", success)
                .writeField("status", status);
    }
}
