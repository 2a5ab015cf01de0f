package com.path.server.twitter.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

/**
 * Holds both sides of a relationship. Both must be present for the enclosing response to validate.
 */
public class TwitterFollowStatusResponse$Relationship implements JsonSerializable {
    public TwitterFollowStatusResponse$User source;
    public TwitterFollowStatusResponse$User target;

    public boolean validate() {
        // Checks presence only. The flags inside each user are not inspected.
        return (this.source == null || this.target == null) ? false : true;
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        int i;
        String name = parser.getName();
        // Hash switch plus equals check. The index numbers do not follow the declaration order of
        // the fields, so keep both switches in step when adding fields.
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
                this.target = parser.readObject(TwitterFollowStatusResponse$User.class);
                return true;
            case 1:
                this.source = parser.readObject(TwitterFollowStatusResponse$User.class);
                return true;
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        // Field order in the output is target then source. This does not affect parsing, which
        // matches by name.
        unparser.writeField("target", this.target).writeField("source", this.source);
    }
}
