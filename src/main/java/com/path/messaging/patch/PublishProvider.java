/*
 * Turns a parsed pubsub publish element into a PublishExtension after logging its name and
 * namespace. Of the parsed children, only PathIncomingItem instances are kept; when there are
 * several, the last one wins.
 */
package com.path.messaging.patch;

import com.path.common.util.Ln;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

public class PublishProvider extends EmbeddedExtensionProvider {
    @Override
    protected PacketExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends PacketExtension> content) {
        Ln.d(currentElement);
        Ln.d(currentNamespace);
        PublishExtension tmp = new PublishExtension();
        // With null content, or no PathIncomingItem among the children, the extension is returned
        // with a null item.
        if (content != null) {
            for (PacketExtension ext : content) {
                if (ext instanceof PathIncomingItem)
                    tmp.setItem((PathIncomingItem) ext);
            }
        }
        return tmp;
    }
}
