/*
 * Holds the reply to a sent SMS verification, a token and its expiry, read and written under the
 * same JSON names.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class SmsVerificationSent implements JsonSerializable {
    public String token;
    /**
     * A primitive long, so it is 0 unless an expires field is parsed; the unit is whatever the
     * JSON carries.
     */
    public long expires;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()){
            case "token":
                token = parser.getString();
                return true;
            case "expires":
                expires = parser.getLong();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("token", token)
                .writeField("expires", expires);
    }
}
