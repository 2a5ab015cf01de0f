/*
 * Holds the result of matching Google contacts to users: a list of matched users and a list of
 * Google users with no match. Parsing fills the two lists from the "matched" and "not-matched"
 * keys. Validation accepts the response when either list arrived. Post-processing first filters
 * both lists through ModelUtils.removeInvalid and then stores the matched users.
 */
package com.path.server.google.response;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;
import com.path.model.UserModel;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;

public class GoogleFriendsResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing {
    public List<User> matched;
    public List<GoogleUser> notMatched;

    @Override
    public boolean validate() {
        // Either list may stay null here, so later code must allow a null list.
        return this.matched != null || this.notMatched != null;
    }

    @Override
    public void postProcess() {
        ModelUtils.removeInvalid(this.matched);
        ModelUtils.removeInvalid(this.notMatched);
        // The matched list is replaced by whatever saveAll returns, not kept as parsed.
        this.matched = UserModel.getInstance().saveAll(this.matched);
    }

    @Override
    public boolean parse(Parser parser) {
        // An unknown key returns false so the caller can handle or skip it.
        switch (parser.getName()) {
            case "matched":
                this.matched = parser.readObjectList(User.class);
                return true;
            case "not-matched":
                this.notMatched = parser.readObjectList(GoogleUser.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("matched", this.matched);
        unparser.writeField("not-matched", this.notMatched);
    }
}
