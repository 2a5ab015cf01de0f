package com.path.server.twitter.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

/**
 * Follow flags for one side of a relationship.
 */
public class TwitterFollowStatusResponse$User implements JsonSerializable {
    /**
     * Both flags default to false, so a key missing from the JSON reads as not following.
     */
    public boolean followedBy = false;
    public boolean following = false;

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        int i;
        String name = parser.getName();
        // Only "followed_by" and "following" are consumed. Other keys return false from parse.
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
        // Writes the same keys parse reads, so output parses back to equal flags.
        unparser.writeField("followed_by", this.followedBy).writeField("following", this.following);
    }
}
