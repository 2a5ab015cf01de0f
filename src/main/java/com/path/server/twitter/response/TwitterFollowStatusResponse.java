/*
 * Models a follow-status reply as a three-level JSON tree: the top object holds one relationship,
 * which holds a source user and a target user, each carrying two follow flags. Each level's parse
 * takes one field name at a time and descends into the nested class through readObject, and
 * unparse writes the same keys back. validate passes only when relationship is present and has
 * both source and target; the flags themselves are never checked.
 */
package com.path.server.twitter.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;

public class TwitterFollowStatusResponse implements JsonSerializable, ValidateIncoming {
    public TwitterFollowStatusResponse.Relationship relationship;

    @Override // com.path.server.path.model2.ValidateIncoming
    public boolean validate() {
        return this.relationship != null && this.relationship.validate();
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        int i;
        String name = parser.getName();
        // Only "relationship" is recognised. Any other key returns false and is left unread.
        switch (name.hashCode()) {
            case -261851592:
                if (name.equals("relationship")) {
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
                this.relationship = parser.readObject(TwitterFollowStatusResponse.Relationship.class);
                return true;
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("relationship", this.relationship);
    }

/**
 * Pairs the two sides of a follow relationship. Its validate is not an interface override and is
 * reached here only through the outer class's validate.
 */
public static class Relationship implements JsonSerializable {
    public TwitterFollowStatusResponse.User source;
    public TwitterFollowStatusResponse.User target;

    public boolean validate() {
        return (this.source == null || this.target == null) ? false : true;
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        int i;
        String name = parser.getName();
        // The index numbers do not follow key order (target is 0, source is 1). They only need to
        // agree between the two switches.
        switch (name.hashCode()) {
            case -896505829:
                if (name.equals("source")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case -880905839:
                if (name.equals("target")) {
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
                this.target = parser.readObject(TwitterFollowStatusResponse.User.class);
                return true;
            case 1:
                this.source = parser.readObject(TwitterFollowStatusResponse.User.class);
                return true;
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        // Writes target before source. Key order does not affect parse, since each key is matched
        // by name.
        unparser.writeField("target", this.target).writeField("source", this.source);
    }

    public TwitterFollowStatusResponse.User getSource() {
        return source;
    }

    public void setSource(TwitterFollowStatusResponse.User source) {
        this.source = source;
    }

    public TwitterFollowStatusResponse.User getTarget() {
        return target;
    }

    public void setTarget(TwitterFollowStatusResponse.User target) {
        this.target = target;
    }
}

/**
 * Both flags default to false, so a reply missing followed_by or following reads as not following
 * in that direction.
 */
public static class User implements JsonSerializable {
    public boolean followedBy = false;
    public boolean following = false;

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        int i;
        // Only "following" and "followed_by" are read, each as a boolean. Any other key returns
        // false.
        String name = parser.getName();
        switch (name.hashCode()) {
            case 765915793:
                if (name.equals("following")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case 1601672934:
                if (name.equals("followed_by")) {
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
                this.followedBy = parser.getBoolean();
                return true;
            case 1:
                this.following = parser.getBoolean();
                return true;
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("followed_by", this.followedBy).writeField("following", this.following);
    }
}

    public TwitterFollowStatusResponse.Relationship getRelationship() {
        return relationship;
    }

    public void setRelationship(TwitterFollowStatusResponse.Relationship relationship) {
        this.relationship = relationship;
    }
}
