/*
 * Recognizes incoming Smack messages that carry a PathExtension and hands them, with where they
 * came from, to a single PayloadListener. The extension is found in one of two places: directly
 * under the "path:message:v1" namespace, or as the payload of the first item of a pubsub items
 * event. Messages with either delay element are turned away before any lookup. The filter from
 * getFilter and processPacket both run getExtensionFromPacket, so each packet is parsed twice.
 * PathExtensionWithAddress pairs the extension with its address: a message id for direct
 * extensions, or node and item ids for pubsub items.
 */
package com.path.messaging.interceptors;

import com.path.messagebase.extensions.ExtensionType;
import com.path.common.util.Ln;
import com.path.messaging.extensions.PathExtension;
import com.path.messaging.patch.PathPayloadItem;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.EmbeddedPacketExtension;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;

public class PathPacketListener implements PacketListener {
    private static final String TAG = "PathInterceptor";
    public static final String JABBER_NS = "http://jabber.org/protocol/pubsub#event";
    /**
     * Created on the first getFilter call and reused after that, so every caller gets the same
     * filter instance.
     */
    private PacketFilter packetFilter = null;
    /**
     * Read by both the filter and processPacket; while it is null the filter accepts no packet and
     * processPacket drops whatever it is given.
     */
    private PayloadListener payloadListener = null;

    public final PacketFilter getFilter() {
        if (packetFilter == null) {
            packetFilter = new PacketFilter() {
                @Override
                public boolean accept(Packet packet) {
                    // The listener check comes first, so nothing is parsed when no one is
                    // listening.
                    return payloadListener != null && getExtensionFromPacket(packet) != null;

                }
            };
        }
        return packetFilter;
    }

    public PathPacketListener() {

    }

    public void setPayloadListener(PayloadListener payloadListener){
        this.payloadListener = payloadListener;
    }

    /**
     * Returns null unless the item is a PayloadItem whose payload is a PathExtension; the result
     * carries the node id, the item id and, for a PathPayloadItem, its delayed flag.
     */
    public static PathExtensionWithAddress getExtensionFromItem(String nodeId, PacketExtension item) {
        PathExtension pe = null;
        if (!(item instanceof PayloadItem)) return null;
        PacketExtension ext = ((PayloadItem) item).getPayload();
        if (ext instanceof PathExtension) {
            pe = (PathExtension) ext;
            return new PathExtensionWithAddress(nodeId, (PayloadItem) item, pe);
        }
        return null;
    }

    private PathExtensionWithAddress getExtensionFromPacket(Packet packet) {
        // Only Message packets qualify, and a message stamped with either the jabber:x:delay or
        // the urn:xmpp:delay element is ignored.
        if (!(packet instanceof Message) || packet.getExtension("x", "jabber:x:delay") != null || packet.getExtension("delay", "urn:xmpp:delay") != null)
            return null;
        PathExtension pe = null;
        //1st getting extension by path namespace
        PacketExtension ext = packet.getExtension("path", "path:message:v1");
        // This is a path extension coming in.
        if (ext != null && ext instanceof PathExtension) {
            pe = (PathExtension) ext;
            // A direct extension is addressed only by the packet id; node and item ids stay null.
            return new PathExtensionWithAddress(packet.getPacketID(), pe);
        } else {
            // we need to dig deeper.
            EventElement event = (EventElement) packet.getExtension("event", PubSubNamespace.EVENT.getXmlns());
            if (event == null) return null;
            NodeExtension eve = event.getEvent();
            if (eve == null) return null;
            if (eve.getElementName().equals("items") && eve instanceof EmbeddedPacketExtension) {
                List<? extends PacketExtension> exts = ((EmbeddedPacketExtension) eve).getExtensions();
                // Only the first child is looked at, so any other items in the same event are
                // ignored here; an empty list, or a first child not named "item", gives null.
                if (exts.size() > 0 && exts.get(0).getElementName().equals("item"))
                    return getExtensionFromItem(eve.getNode(), exts.get(0));
            }
        }
        return null;
    }

    @Override
    public void processPacket(Packet packet) {
        // The filter's earlier result is not kept, so the packet is parsed again here.
        PathExtensionWithAddress pwa = getExtensionFromPacket(packet);
        if (pwa == null) {
            Ln.d("intercept called but i dunno this package?");
            return;
        }
        if (!pwa.validate()) {
            Ln.d("ignoring malformed path extension");
            return;
        }

        // The field is read once into a local, so the null check and the call below see the same
        // listener.
        PayloadListener pl = payloadListener;

        if (pl == null){
            Ln.d("no listeners");
            return;
        }

        pl.onPaylaod(packet, pwa);

    }

    public static class PathExtensionWithAddress {
        private String nodeId;
        private String itemId;
        private String messageId;
        private PathExtension pathExtension;
        /**
         * Boolean rather than boolean: null when the item was not a PathPayloadItem or had no
         * usable delayed attribute.
         */
        private Boolean delayed;

        public PathExtensionWithAddress(String messageId, PathExtension pathExtension){
            this.messageId = messageId;
            this.pathExtension = pathExtension;
        }
        public PathExtensionWithAddress(String nodeId, PayloadItem item, PathExtension pathExtension) {
            this.nodeId = nodeId;
            this.itemId = item.getId();
            if (item instanceof PathPayloadItem)
                this.delayed = ((PathPayloadItem) item).getDelayed();
            this.pathExtension = pathExtension;
        }

        public boolean validate(){
            // Needs a non-null extension that validates itself, plus one way to address it: a
            // message id, both item and node ids, or the INVITE type. For example, a pubsub item
            // with node "n" but no item id passes only if its type is INVITE.
            return this.pathExtension != null && ((this.messageId != null) || (this.itemId != null && this.nodeId != null) || (this.getPathExtension().getType() == ExtensionType.INVITE)) && this.pathExtension.validate();
        }

        public String getItemId() {
            return itemId;
        }

        public String getNodeId() {
            return nodeId;
        }

        public String getMessageId(){
            return messageId;
        }

        public PathExtension getPathExtension() {
            return pathExtension;
        }

        public Boolean getDelayed() {
            return delayed;
        }
    }
}
