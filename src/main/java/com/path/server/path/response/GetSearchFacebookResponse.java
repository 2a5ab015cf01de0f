/*
 * Parses the "matched" user list, and in postProcess drops invalid users and replaces the list
 * with what UserModel.saveAll returns, so callers then read the saved users.
 */
package com.path.server.path.response;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.List;

public class GetSearchFacebookResponse implements JsonSerializable, RequiresPostProcessing {
    public List<User> matched;


    @Override
    public void postProcess() {
        // Invalid users are removed before saving, so saveAll only receives users that pass
        // validation.
        ModelUtils.removeInvalid(matched);
        matched = UserModel.getInstance().saveAll(matched);
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "matched":
                matched = parser.readObjectList(User.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("matched", matched);
    }
}
