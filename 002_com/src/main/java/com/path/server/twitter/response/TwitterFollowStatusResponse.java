package com.path.server.twitter.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;

/**
 * Wrapper around a single "relationship" object in the JSON response.
 */
public class TwitterFollowStatusResponse implements JsonSerializable, ValidateIncoming {
    public TwitterFollowStatusResponse$Relationship relationship;

    @Override // com.path.server.path.model2.ValidateIncoming
    public boolean validate() {
        // Valid only when the relationship is present and it has both a source and a target.
        return this.relationship != null && this.relationship.validate();
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        int i;
        String name = parser.getName();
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
                this.relationship = parser.readObject(TwitterFollowStatusResponse$Relationship.class);
                return true;
            default:
                // Any key other than "relationship" is left unconsumed.
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("relationship", this.relationship);
    }
}
