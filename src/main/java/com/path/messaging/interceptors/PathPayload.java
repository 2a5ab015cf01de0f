/*
 * Holds one path message extension together with its origin: either a direct sender, or a pubsub
 * node and item id plus an optional delayed flag. The two constructors fill separate fields.
 * isValid checks that the origin fields suit the extension type before deferring to the
 * extension's own validate.
 */
package com.path.messaging.interceptors;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messaging.extensions.PathMessageExtension;
import com.path.messaging.pubsub.DelayedItem;

import org.jivesoftware.smackx.pubsub.PayloadItem;

public class PathPayload {
    private String sender;
    private String node;
    private Boolean flag;
    private String itemId;
    private PathMessageExtension extension;

    public PathPayload(String sender, PathMessageExtension extension) {
        this.sender = sender;
        this.extension = extension;
    }

    public PathPayload(String node, PayloadItem item, PathMessageExtension extension) {
        this.node = node;
        this.itemId = item.getId();
        // flag stays null unless the item is a DelayedItem, so callers must expect null as well as
        // true or false.
        if(item instanceof DelayedItem) {
            this.flag = ((DelayedItem)item).getDelayed();
        }

        this.extension = extension;
    }

    public boolean isValid() {
        // With no extension the payload is invalid. With no sender, both an item id and a node are
        // required unless the type is INVITE. Otherwise the extension's validate decides. For
        // example, a pubsub payload whose node is null passes only as an INVITE that validates.
        return this.extension == null?false:(this.sender == null && (this.itemId == null || this.node == null) && this.getExtension().getType() != ExtensionType.INVITE?false:this.extension.validate());
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getNode() {
        return this.node;
    }

    public String getSender() {
        return this.sender;
    }

    public PathMessageExtension getExtension() {
        return this.extension;
    }

    public Boolean getFlag() {
        return this.flag;
    }
}
