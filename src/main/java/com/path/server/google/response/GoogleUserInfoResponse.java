/*
 * Holds the id and email read from a user-info JSON object and writes them back under the same
 * names.
 */
package com.path.server.google.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class GoogleUserInfoResponse implements JsonSerializable, ValidateIncoming {
    public String id;
    public String email;

    @Override
    public boolean validate() {
        // Only email is checked. A response with an id but a null, empty or whitespace-only email
        // fails, while one with a missing id still passes.
        return StringUtils.isNotBlank(email);
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                this.id = parser.getString();
                return true;

            case "email":
                this.email = parser.getString();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("id", id)
            .writeField("email", email);
    }
}
