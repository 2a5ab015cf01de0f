/*
 * Holds account info, a display message and an alreadyPremium flag. It reads and writes the first
 * two as JSON and renders itself as JSON text in toString.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.io.Serializable;

public class VoucherResponse implements JsonSerializable, Serializable {
    /**
     * Neither parse nor unparse touches this flag, so it stays false after parsing and is not part
     * of the JSON form.
     */
    public boolean alreadyPremium = false;
    public String displayMessage;
    public User.AccountInfo account;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "account":
                account = parser.readObject(User.AccountInfo.class);
                return true;
            case "display_message":
                displayMessage = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("account", account);
        unparser.writeField("display_message", displayMessage);
    }

    @Override
    public String toString() {
        // Relies on JsonUtils to produce the JSON text instead of listing the fields by hand.
        return JsonUtils.toJson(this);
    }

}
