/*
 * PayloadItem that also holds a three-state delayed flag, read from the item's "delayed"
 * attribute.
 */
package com.path.messaging.patch;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.PayloadItem;

public class PathPayloadItem extends PayloadItem<PacketExtension> {
    private Boolean delayed = null;
    public PathPayloadItem(PacketExtension payload) {
        super(payload);
    }

    public PathPayloadItem(String id, PacketExtension payload) {
        super(id, payload);
    }

    public PathPayloadItem(String id, String nodeId, Map<String, String> knownAttributes, PacketExtension payloadExt) {
        super(id, nodeId, payloadExt);
        // knownAttributes must be non-null. Only the first character counts, ignoring case: "true"
        // or "Yes" give true, a digit gives true unless it is '0' (so "7" gives true and "0" gives
        // false), any other text gives false, and a missing or empty attribute gives null.
        String delay_str = knownAttributes.get("delayed");
        delayed = false;
        if (delay_str != null && delay_str.length() > 0) {
            char c = Character.toLowerCase(delay_str.charAt(0));
            switch (c){
                case 't':
                case 'y':
                   delayed = true;
                   break;
                default:
                    if(Character.isDigit(c))
                        delayed = c != '0';
            }
        } else {
            delayed = null;
        }
    }

    public Boolean getDelayed() {
        return delayed;
    }
}
