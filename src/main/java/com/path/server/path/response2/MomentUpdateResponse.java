/*
 * Carries updates for moments keyed by id: counts, users, locations, emotions, nudges, comments
 * and texts, plus om_ variants of emotions and comments. parse reads each JSON name into its
 * field. postProcess saves users through UserModel and rebuilds the user map, attaches locations
 * to comments, prunes invalid entries and folds omComments into comments. unparse writes only
 * nudges and emotions, so the other fields come back from unparse then parse only if set again.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.UserModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.User;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MomentUpdateResponse implements JsonSerializable, RequiresPostProcessing, Serializable{
    public Map<String, Integer> seenItTotals;
    public Map<String, Integer> viewCounts;
    public Map<String, User> users;
    public Map<String, LocationSnapshot> locations;
    public Map<String, List<Emotion>> emotions;
    public Map<String, List<Nudge>> nudges;
    public Map<String, List<Comment>> comments;
    public Map<String, Comment> texts;
    /**
     * Filled from the JSON name comment_totals.
     */
    public Map<String, Integer> commentTotal;

    /**
     * Filled from om_emotions and om_comments. postProcess merges omComments into comments but
     * leaves omEmotions as parsed.
     */
    public Map<String, Response.OMEmotion> omEmotions;
    public Map<String, List<Comment>> omComments;

    @Override
    public void postProcess() {
        // Invalid users are dropped first and the rest go to UserModel.saveAll. The map is then
        // cleared and refilled from the returned list, keyed by each user's own id. Callers
        // therefore see the instances saveAll returned, not the parsed ones.
        if (users != null) {
            UserModel userModel = UserModel.getInstance();
            ModelUtils.removeInvalidValues(users);
            List<User> usersList = userModel.saveAll(users.values());
            users.clear();
            for (User u : usersList) {
                users.put(u.getId(), u);
            }
        }

        if (comments != null) {
            // Snapshots are attached only when a locations map exists; without it comments keep no
            // snapshot. Invalid comments are removed afterwards in both cases.
            if (locations != null) {
                for (List<Comment> commentList : comments.values()) {
                    for (Comment comment : commentList)
                        comment.locationSnapshot = locations.get(comment.locationId);
                }
            }
            for (List<Comment> list : comments.values()) {
                ModelUtils.removeInvalid(list);
            }
        }

        // omComments gets the same snapshot linking and pruning as comments, so both are clean
        // before they are merged below.
        if (omComments != null) {
            if (locations != null) {
                for (List<Comment> commentList : omComments.values()) {
                    for (Comment comment : commentList)
                        comment.locationSnapshot = locations.get(comment.locationId);
                }
            }
            for (List<Comment> list : omComments.values()) {
                ModelUtils.removeInvalid(list);
            }
        }
        // putAll lets an om list replace a comments list stored under the same key. When comments
        // was null, it becomes the very same map object as omComments.
        if(omComments != null) {
            if (comments != null) {
                comments.putAll(omComments);
            } else {
                comments = omComments;
            }
        }


        // Emotion and nudge lists need no lookups and are only pruned.
        if (emotions != null) {
            for (List<Emotion> list : emotions.values()) {
                ModelUtils.removeInvalid(list);
            }
        }

        if (nudges != null) {
            for (List<Nudge> list : nudges.values()) {
                ModelUtils.removeInvalid(list);
            }
        }
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "users":
                users = parser.readObjectMap(User.class);
                return true;
            case "nudges":
                nudges = parser.readObjectListMap(Nudge.class);
                return true;
            case "locations":
                locations = parser.readObjectMap(LocationSnapshot.class);
                return true;
            case "comments":
                comments = parser.readObjectListMap(Comment.class);
                return true;
            case "texts":
                texts = parser.readObjectMap(Comment.class);
                return true;
            case "seen_it_totals":
                seenItTotals = parser.readIntegerMap();
                return true;
            case "view_counts":
                viewCounts = parser.readIntegerMap();
                return true;
            case "comment_totals":
                commentTotal = parser.readIntegerMap();
                return true;
            case "emotions":
                emotions = parser.readObjectListMap(Emotion.class);
                return true;
            case "om_emotions":
                omEmotions = parser.readObjectMap(Response.OMEmotion.class);
                return true;
            case "om_comments":
                omComments = parser.readObjectListMap(Comment.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
           .writeField("nudges", nudges)
           .writeField("emotions", emotions)
        ;
    }

    /**
     * Plain setters and getters; they do not call postProcess, so values set here are used as
     * given.
     */
    public void setLocations(Map<String, LocationSnapshot> locations) {
        this.locations = locations;
    }

    public void setSeenItTotals(Map<String, Integer> seenItTotals) {
        this.seenItTotals = seenItTotals;
    }

    public void setUsers(Map<String, User> users) {
        this.users = users;
    }

    public void setComments(Map<String, List<Comment>> comments) {
        this.comments = comments;
    }

    public Map<String, List<Emotion>> getEmotions() {
        return emotions;
    }

    public void setEmotions(Map<String, List<Emotion>> emotions) {
        this.emotions = emotions;
    }

    public Map<String, List<Nudge>> getNudges() {
        return nudges;
    }

    public void setNudges(Map<String, List<Nudge>> nudges) {
        this.nudges = nudges;
    }
}
