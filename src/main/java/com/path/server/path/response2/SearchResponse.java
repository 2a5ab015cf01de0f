/*
 * Holds search suggestions, bookmarks and an id-to-user map from a search reply. parse reads both
 * "suggestions" and "results" into one list. postProcess saves the valid users through the user
 * model and rebuilds the map from what it returns. It then numbers the bookmarks by position and
 * prunes invalid suggestions and bookmarks through validate. unparse writes the suggestion list
 * under both keys.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.UserModel;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.SearchTerm;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing, Serializable {
    public List<SearchTerm> suggestions;
    public List<Bookmark> bookmarks;
    public Map<String, User> users;

    @Override
    public void postProcess() {
        if (users != null) {
            UserModel userModel = UserModel.getInstance();
            ModelUtils.removeInvalidValues(users);

            List<User> foundUsers = userModel.saveAll(users.values());
            // The map is refilled from the result of saveAll, keyed by each returned user's id.
            // Its entries are therefore the ones the model returned, not the parsed ones.
            users.clear();
            for (User user : foundUsers)
                users.put(user.getId(), user);
        }

        if (bookmarks != null) {
            for (int i = 0; i < bookmarks.size(); i++) {
                Bookmark bookmark = bookmarks.get(i);
                // Each order is the list index taken before validate removes invalid bookmarks, so
                // the kept ones can have gaps. For example, they get orders 0 and 2 if the middle
                // one of three is dropped.
                bookmark.order = i;
            }
        }

        validate();
    }

    @Override
    public boolean validate() {
        // This removes invalid entries in place as a side effect, and it leaves a null list alone.
        // Any RuntimeException from the removal makes the result false.
        try {
            if (suggestions != null)
                ModelUtils.removeInvalid(suggestions);

            if (bookmarks != null)
                ModelUtils.removeInvalid(bookmarks);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "suggestions":
            case "results":  //both keys are read as suggestions
                suggestions = parser.readObjectList(SearchTerm.class);
                break;

            case "bookmarks":
                bookmarks = parser.readObjectList(Bookmark.class);
                break;

            case "users":
                users = parser.readObjectMap(User.class);
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writing the same list under both keys lets parse read it back from either key.
        unparser.writeField("suggestions", suggestions).
                writeField("results", suggestions).
                writeField("bookmarks", bookmarks).
                writeField("users", users);
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void setAutoCompleteSuggestionsList(List<SearchTerm> suggestions) {
        this.suggestions = suggestions;
    }

    public void setSuggestionsList(List<SearchTerm> suggestions) {
        this.suggestions = suggestions;
    }

    public void setUserMap(Map<String, User> users) {
        this.users = users;
    }
}
