/*
 * Holds comment lists keyed by id alongside a shared location map. postProcess links each comment
 * to its location snapshot and caches its view data, then drops invalid comments from every list.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PagedCommentResponse implements JsonSerializable, RequiresPostProcessing {
    public Map<String, List<Comment>> comments;
    public Map<String, LocationSnapshot> locations;

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "comments":
                comments = parser.readObjectListMap(Comment.class);
                return true;
            case "locations":
                locations = parser.readObjectMap(LocationSnapshot.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("comments", comments).writeField("locations", locations);
    }

    @Override
    public void postProcess() {
        if (comments != null) {
            // Both the snapshot lookup and cacheViewData happen only when locations is present.
            // Without it comments are neither linked nor cached, though they are still pruned
            // below.
            if (locations != null) {
                for (List<Comment> commentList : comments.values()) {
                    for (Comment c : commentList) {
                        c.locationSnapshot = locations.get(c.locationId);
                        // Runs after this comment's snapshot has been assigned.
                        c.cacheViewData();
                    }
                }
            }

            for (List<Comment> list : comments.values()) {
                ModelUtils.removeInvalid(list);
            }
        }
    }
}
