/*
 * Carries a token and an expires value through JSON: parse fills the field whose key matches the
 * current entry name, and unparse writes both back under the same keys.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public  class SmsResetResponse   implements JsonSerializable  {

    public String token;
    public long expires;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "expires":
                expires = parser.getLong();
                return true;
            case "token":
                token = parser.getString();
                return true;
        }
        // Any other entry name returns false and leaves both fields unchanged.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser . writeField("expires", expires).writeField("token", token);

    }

}
