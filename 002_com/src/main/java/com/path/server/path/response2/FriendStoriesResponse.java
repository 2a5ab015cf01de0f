package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Coverstory;

import java.io.IOException;
import java.util.List;

/**
 * Wire response holding per-user story status plus an optional cover story notice.
 */
public class FriendStoriesResponse implements JsonSerializable {
    public List<FriendStoriesResponse$StoryStatus> users;
    public FriendStoriesResponse$StoryStatus coverstoryNotice;
    /**
     * Defaults to true when the response omits the field.
     */
    public boolean hasCoverstoryForRequestUser = true;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "users":
                users = parser.readObjectList(FriendStoriesResponse$StoryStatus.class);
                break;
            case "coverstory_notice":
                // Every cover story in the notice is flagged isNotice so it can be told apart from
                // stories in users. A null coverstories list is skipped.
                coverstoryNotice = parser.readObject(FriendStoriesResponse$StoryStatus.class);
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
}
