/*
 * Records one play of a cover story: its id, owner, index and the time of play. from builds one
 * from a Coverstory at the current clock time; parse and unparse map it to and from JSON one key
 * at a time.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

public class CoverstoryPlayedInfo implements JsonSerializable, Serializable {

    private static final long serialVersionUID = -3662393128699745433L;

    /**
     * Copied from the transient Coverstory.index by from; stays 0 when parsed JSON lacks
     * coverstory_index.
     */
    public int coverstoryIndex;
    public String ownerId;
    public String coverstoryId;
    public String timestamp;

    @Override
    public boolean parse(Parser p) {
        switch(p.getName()) {
            case "coverstory_index":
                this.coverstoryIndex = p.getInt();
                break;
            case "owner_id":
                this.ownerId = p.getString();
                break;
            case "coverstory_id":
                this.coverstoryId = p.getString();
                break;
            case "timestamp":
                this.timestamp = p.getString();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        p.writeField("coverstory_id", this.coverstoryId)
                .writeField("coverstory_index", this.coverstoryIndex)
                .writeField("owner_id", this.ownerId)
                .writeField("timestamp", this.timestamp);
    }

    public static CoverstoryPlayedInfo from(Coverstory coverstory) {
        CoverstoryPlayedInfo coverstoryPlayedInfo = new CoverstoryPlayedInfo();
        // Current time in seconds with six decimals, formatted with Locale.US so the separator is
        // a dot: 1500000000123 ms gives "1500000000.123000".
        coverstoryPlayedInfo.timestamp = String.format(Locale.US, "%.6f", ((double) System.currentTimeMillis()) / 1000D);
        coverstoryPlayedInfo.ownerId = coverstory.userId;
        coverstoryPlayedInfo.coverstoryId = coverstory.id;
        coverstoryPlayedInfo.coverstoryIndex = coverstory.index;
        return coverstoryPlayedInfo;
    }

}
