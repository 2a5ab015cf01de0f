/*
 * JSON result carrying only masked_email. parse reads that single field and returns false for
 * every other name, and unparse writes it back under the same key.
 */
package com.path.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class ResetBySmsResult implements JsonSerializable {

    public String masked_email;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "masked_email":
                masked_email = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("masked_email", masked_email);
    }
}
