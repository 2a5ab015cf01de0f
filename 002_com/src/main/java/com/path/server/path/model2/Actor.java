package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;

/**
 * Leaderboard actor model parsed from JSON. id and name are mandatory for validate to pass.
 */
public class Actor implements JsonSerializable, SupportsUpdateNotNull<Actor>, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1;
    public String id;
    public Actor$Leaderboards leaderboards;
    public String name;
    public String provider;
    public LeaderBoardSeenIts seenIts;

    @Override // com.path.server.path.model2.ValidateIncoming
    public boolean validate() {
        // Any failure, including the null checks and the explicit leaderboard exception, becomes
        // false instead of an exception.
        try {
            Preconditions.checkNotNull(this.id);
            Preconditions.checkNotNull(this.name);
            if (this.leaderboards != null && !this.leaderboards.validate()) {
                throw new RuntimeException("could not validate leaderboards");
            }
            if (this.seenIts != null) {
                // Invalid seen-its users are removed in place rather than failing validation, so
                // validate can change the object.
                ModelUtils.removeInvalid(this.seenIts.users);
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override // com.path.server.path.model2.SupportsUpdateNotNull
    public void updateNotNull(Actor actor) {
        if (actor.id != null) {
            this.id = actor.id;
        }
        if (actor.name != null) {
            this.name = actor.name;
        }
        if (actor.provider != null) {
            this.provider = actor.provider;
        }
        if (actor.seenIts != null) {
            this.seenIts = actor.seenIts;
        }
        if (actor.leaderboards != null) {
            this.leaderboards = actor.leaderboards;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        char c;
        String name = parser.getName();
        // Maps the JSON key to a slot by hash, then confirms it with equals, so a different key
        // with the same hash still falls through to 65535 and the key is rejected.
        switch (name.hashCode()) {
            case 3355:
                if (name.equals("id")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 999350500:
                if (name.equals("seen_its")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case -1348630378:
                if (name.equals("leaderboards")) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case 3373707:
                if (name.equals("name")) {
                    c = 4;
                    break;
                }
                c = 65535;
                break;
            case -987494927:
                if (name.equals("provider")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                this.id = parser.getString();
                return true;
            case 1:
                this.provider = parser.getString();
                return true;
            case 2:
                this.seenIts = parser.readObject(LeaderBoardSeenIts.class);
                return true;
            case 3:
                this.leaderboards = parser.readObject(Actor$Leaderboards.class);
                return true;
            case 4:
                this.name = parser.getString();
                return true;
            // Returning false tells the parser the key was not consumed.
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        // Writes seen_its and leaderboards as nested objects under the same keys that parse reads.
        unparser.writeField("id", this.id).writeField("provider", this.provider).writeField("seen_its", this.seenIts).writeField("leaderboards", this.leaderboards).writeField("name", this.name);
    }
}
