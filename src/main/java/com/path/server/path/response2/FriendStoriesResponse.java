/*
 * Models the friend-stories payload: a list of per-user story statuses, an optional notice, and a
 * flag about the requesting user's own coverstory. parse fills the outer fields and hands each
 * nested object to StoryStatus.parse through readObject or readObjectList. unparse writes the same
 * three keys back. While parsing, every coverstory found under the notice is tagged, so later code
 * can tell notice stories apart from the stories in users.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Coverstory;

import java.io.IOException;
import java.util.List;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.User;

public class FriendStoriesResponse implements JsonSerializable {
    public List<FriendStoriesResponse.StoryStatus> users;
    public FriendStoriesResponse.StoryStatus coverstoryNotice;
    /**
     * Defaults to true, so a response without "has_coverstory_for_request_user" is treated as
     * having one.
     */
    public boolean hasCoverstoryForRequestUser = true;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "users":
                users = parser.readObjectList(FriendStoriesResponse.StoryStatus.class);
                break;
            case "coverstory_notice":
                coverstoryNotice = parser.readObject(FriendStoriesResponse.StoryStatus.class);
                // Marks each coverstory in the notice with isNotice. A notice whose coverstories
                // list is absent is kept unchanged.
                if (coverstoryNotice.coverstories != null)
                    for (Coverstory coverstory : coverstoryNotice.coverstories) {
                        coverstory.isNotice = true;
                    }
                break;
            case "has_coverstory_for_request_user":
                hasCoverstoryForRequestUser = parser.getBoolean();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("users", users)
                .writeField("coverstory_notice", coverstoryNotice)
                .writeField("has_coverstory_for_request_user", hasCoverstoryForRequestUser);
    }

/**
 * Holds one user's story state and profile fields. username is not parsed or written; it is set
 * only by createUserName.
 */
public static final class StoryStatus implements JsonSerializable {
    public List<Coverstory> coverstories;
    public int coverstoryCount;
    public boolean hasNewStory;
    public String id;
    public String lastName;
    public PhotoInfo photo;
    public User.PublicAccount openAccount;
    public String username;
    public String firstName;
    public String suggestionType;

    /**
     * Builds the display name from whichever name parts exist. For example, "Ann" with no last
     * name gives "Ann", both parts give "Ann Lee", and neither part gives "". An empty first name
     * is not null, so "" with "Lee" gives " Lee".
     */
    public void createUserName() {
        if (firstName == null && lastName == null) {
            username = "";
            return;
        }

        if (firstName == null) {
            username = lastName;
            return;
        }

        if (lastName == null) {
            username = firstName;
            return;
        }

        username = firstName + " " + lastName;
    }

    @Override
    public boolean parse(Parser parser) {
        // Each JSON key maps to exactly one field. Keys that are not listed return false so the
        // Parser can handle them elsewhere.
        switch (parser.getName()) {
            case "coverstories":
                coverstories = parser.readObjectList(Coverstory.class);
                break;
            case "coverstory_count":
                coverstoryCount = parser.getInt();
                break;
            case "has_new_story":
                hasNewStory = parser.getBoolean();
                break;
            case "id":
                id = parser.getString();
                break;
            case "first_name":
                firstName = parser.getString();
                break;
            case "last_name":
                lastName = parser.getString();
                break;
            case "photo":
                photo = parser.readObject(PhotoInfo.class);
                break;
            case "open_account":
                openAccount = parser.readObject(User.PublicAccount.class);
                break;
            case "suggestion_type":
                suggestionType = parser.getString();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the same nine keys that parse reads, so a round trip keeps them all except
        // username.
        unparser.writeField("coverstories", coverstories)
                .writeField("coverstory_count", coverstoryCount)
                .writeField("has_new_story", hasNewStory)
                .writeField("id", id)
                .writeField("first_name", firstName)
                .writeField("last_name", lastName)
                .writeField("photo", photo)
                .writeField("open_account", openAccount)
                .writeField("suggestion_type", suggestionType);
    }
}
}
