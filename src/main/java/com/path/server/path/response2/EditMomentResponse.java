/*
 * A JSON model holding one boolean. parse is given one field at a time and returns true only for
 * "success", so any other name is reported as not handled. unparse writes the same field back.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class EditMomentResponse implements JsonSerializable {
    public boolean success;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "success":
                success = parser.getBoolean();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the current value, which is false if parse never saw the field.
        unparser.writeField("success", success);
    }
}
