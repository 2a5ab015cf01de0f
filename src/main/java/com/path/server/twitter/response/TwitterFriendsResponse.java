/*
 * Holds the result of matching Twitter friends against the service. Matched users arrive under
 * "matched", and the rest arrive as TwitterUser entries under "not-matched". After parsing,
 * postProcess drops entries that fail validation from both lists and hands the matched users to
 * UserModel.saveAll, replacing the list with its result. validate accepts the reply when at least
 * one of the two lists was present, even if that list is empty.
 */
package com.path.server.twitter.response;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;
import com.path.server.twitter.model.TwitterUser;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class TwitterFriendsResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing, Serializable {
    public List<User> matched;
    public List<TwitterUser> unmatched;

    @Override // com.path.server.path.response.RequiresPostProcessing
    public void postProcess() {
        // Invalid entries are removed first, so saveAll only receives the matched users that
        // removeInvalid kept.
        ModelUtils.removeInvalid((Collection) this.matched);
        ModelUtils.removeInvalid((Collection) this.unmatched);
        // The returned list replaces matched, so callers afterwards see what saveAll produced
        // rather than the parsed objects.
        this.matched = UserModel.getInstance().saveAll(this.matched);
    }

    @Override // com.path.server.path.model2.ValidateIncoming
    public boolean validate() {
        return (this.matched == null && this.unmatched == null) ? false : true;
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        int i;
        String name = parser.getName();
        switch (name.hashCode()) {
            case -1982688214:
                // The JSON key is "not-matched", not the field name unmatched. unparse writes the
                // same key, so parsing and writing stay symmetric.
                if (name.equals("not-matched")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case 840861988:
                if (name.equals("matched")) {
                    i = 0;
                    break;
                }
                i = -1;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                this.matched = parser.readObjectList(User.class);
                return true;
            case 1:
                this.unmatched = parser.readObjectList(TwitterUser.class);
                return true;
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("matched", this.matched).writeField("not-matched", this.unmatched);
    }

    public void setExistingPathUsers(List<User> existingPathUsers) {
        this.matched = existingPathUsers;
    }

    public void setUnmatchedPeople(List<TwitterUser> unmatchedPeople) {
        this.unmatched = unmatchedPeople;
    }
}
