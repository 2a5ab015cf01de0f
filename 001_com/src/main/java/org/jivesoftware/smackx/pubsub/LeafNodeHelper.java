package org.jivesoftware.smackx.pubsub;

import com.path.messaging.patch.PathGetItemsRequest;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;
import org.jivesoftware.smackx.pubsub.packet.SyncPacketSend;

public class LeafNodeHelper {

    /**
     * Publishes the item to the node and waits up to 15000 ms for the reply.
     */
    public static <T extends Item> Packet send(Connection con, String nodeId, T item) throws XMPPException {
        PubSub packet = createPubsubPacket(IQ.Type.SET, new PublishItem(nodeId, item));
        return SyncPacketSend.getReply(con, packet, 15000L);
    }

    protected static PubSub createPubsubPacket(IQ.Type type, PacketExtension ext) {
        return createPubsubPacket(type, ext, null);
    }
    protected static PubSub createPubsubPacket(IQ.Type type, PacketExtension ext, PubSubNamespace ns) {
        // Every packet goes to the fixed pubsub service "pubsub.messaging.example".
        return PubSubManager.createPubsubPacket("pubsub.messaging.example", type, ext, ns);
    }

    /**
     * Fetches at most maxItems items; before and since are passed on to PathGetItemsRequest.
     */
    public static <T extends Item> List<T> getItems(Connection connection, String nodeId, int maxItems, Long before, Long since) throws XMPPException {
        GetItemsRequest req = new PathGetItemsRequest(nodeId, maxItems, before, since);
        PubSub request = createPubsubPacket(IQ.Type.GET, req);
        PubSub result = (PubSub) SyncPacketSend.getReply(connection, request);
        // Taken as the ITEMS extension of the reply; a reply without it leaves itemsElem null.
        ItemsExtension itemsElem = (ItemsExtension) result.getExtension(PubSubElementType.ITEMS);
        // The items are not checked against T; a wrong T only fails when an element is read.
        @SuppressWarnings("unchecked")
        List<T> copy = (List<T>) (List<?>)itemsElem.getItems();
        return copy;
    }

}
