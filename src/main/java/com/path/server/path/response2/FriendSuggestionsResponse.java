/*
 * Loads a list of friend suggestions from JSON. Afterwards, postProcess turns each suggestion's
 * two user ids into user objects through UserModel and then drops the suggestions that are no
 * longer valid. The work is split this way because parse only sees raw ids, and the user objects
 * exist only once the lookups in postProcess have run.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.UserModel;
import com.path.server.path.model2.FriendSuggestion;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;

public class FriendSuggestionsResponse implements JsonSerializable, RequiresPostProcessing {
    public List<FriendSuggestion> friendSuggestions;

    @Override
    public void postProcess() {
        // With no "friend_suggestions" key there is nothing to resolve, and the list stays null.
        if (this.friendSuggestions == null)
            return;
        // The users are looked up first: a suggestion whose users are not known is invalid.
        for (FriendSuggestion suggestion : friendSuggestions) {
            // suggester_id and suggested_id come from the parsed JSON; each suggestion costs two
            // model lookups.
            suggestion.suggester = UserModel.getInstance().get(suggestion.suggester_id);
            suggestion.suggestion = UserModel.getInstance().get(suggestion.suggested_id);
        }
        ModelUtils.removeInvalid(this.friendSuggestions);
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "friend_suggestions":
            // Both the snake_case and camelCase keys fill the same list; if both appear, the one
            // read last wins.
            case "friendSuggestions":
                friendSuggestions = parser.readObjectList(FriendSuggestion.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The written key "friendSuggestions" is accepted by parse alongside "friend_suggestions".
        unparser.writeField("friendSuggestions", friendSuggestions);
    }

    public List<FriendSuggestion> getFriendSuggestions() {
        return friendSuggestions;
    }

    public void setFriendSuggestions(List<FriendSuggestion> friendSuggestions) {
        this.friendSuggestions = friendSuggestions;
    }
}
