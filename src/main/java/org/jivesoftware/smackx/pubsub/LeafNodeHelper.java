package org.jivesoftware.smackx.pubsub;

import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messaging.pubsub.ItemsRequest;
import com.path.messaging.pubsub.SubscriptionsElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;

public class LeafNodeHelper {
    private static final long REPLY_TIMEOUT = 15000L;

    /**
     * Publishes the item to the node and waits up to 15000 ms for the reply.
     */
    public static <T extends Item> Stanza send(XMPPConnection con, String nodeId, T item) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        PubSub packet = createPubsubPacket(con, IQ.Type.set, new PublishItem<>(nodeId, item), null);
        return getReply(con, packet);
    }

    protected static PubSub createPubsubPacket(XMPPConnection con, IQ.Type type, ExtensionElement ext, PubSubNamespace ns) {
        // Every packet goes to the pubsub service of the connection's domain.
        PubSub request = ns != null ? new PubSub(ns) : new PubSub();
        request.setTo("pubsub." + con.getServiceName());
        request.setType(type);
        request.addExtension(ext);
        return request;
    }

    /**
     * Sends the request and waits up to 15000 ms for its reply. An error reply throws; no reply
     * throws as an error whose text says "No response from server.".
     */
    public static Stanza getReply(XMPPConnection con, Stanza request) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        PacketCollector collector = con.createPacketCollectorAndSend(new StanzaIdFilter(request), request);
        try {
            return collector.nextResultOrThrow(REPLY_TIMEOUT);
        } catch (SmackException.NoResponseException e) {
            throw new XMPPException.XMPPErrorException("No response from server.",
                    new XMPPError(XMPPError.Condition.remote_server_timeout));
        }
    }

    /**
     * Sends all requests first, then collects their replies keyed by request id. Requests that get
     * no reply or an error reply are left out.
     */
    public static Map<String, Stanza> getReplies(XMPPConnection con, List<? extends Stanza> requests) throws SmackException.NotConnectedException {
        Map<String, PacketCollector> collectors = new LinkedHashMap<>();
        try {
            for (Stanza request : requests) {
                collectors.put(request.getStanzaId(), con.createPacketCollectorAndSend(new StanzaIdFilter(request), request));
            }
            Map<String, Stanza> replies = new HashMap<>();
            for (Map.Entry<String, PacketCollector> entry : collectors.entrySet()) {
                Stanza reply = entry.getValue().nextResult(REPLY_TIMEOUT);
                if (reply != null && reply.getError() == null) {
                    replies.put(entry.getKey(), reply);
                }
            }
            return replies;
        } finally {
            for (PacketCollector collector : collectors.values()) {
                collector.cancel();
            }
        }
    }

    /**
     * Fetches at most maxItems items; before and since are passed on to ItemsRequest.
     */
    public static <T extends Item> List<T> getItems(XMPPConnection connection, String nodeId, int maxItems, String before, String since) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        ItemsRequest req = new ItemsRequest(nodeId, maxItems, before, since);
        PubSub request = createPubsubPacket(connection, IQ.Type.get, req, null);
        Stanza result = getReply(connection, request);
        // Taken as the ITEMS extension of the reply; a reply without it gives no items.
        ItemsExtension itemsElem = result.getExtension(PubSubElementType.ITEMS.getElementName(), PubSubNamespace.BASIC.getXmlns());
        if (itemsElem == null) {
            return new ArrayList<>();
        }
        // The items are not checked against T; a wrong T only fails when an element is read.
        @SuppressWarnings("unchecked")
        List<T> copy = (List<T>) (List<?>) itemsElem.getItems();
        return copy;
    }

    /**
     * Asks for the items of several nodes in one request, one items element per node, and returns
     * the items of each items element of the reply keyed by its node.
     */
    public static Map<String, List<ExtensionElement>> getItems(XMPPConnection connection, MultiGetMessagesRequest query) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        PubSub request = new PubSub();
        request.setTo("pubsub." + connection.getServiceName());
        request.setType(IQ.Type.get);
        for (MultiGetMessagesRequest.Params params : query.getParamList()) {
            request.addExtension(new ItemsRequest(params.getNodeId(), params.getLimit(), params.getBefore(), params.getSince()));
        }
        Stanza result = getReply(connection, request);
        Map<String, List<ExtensionElement>> retVal = new HashMap<>();
        for (ExtensionElement extension : result.getExtensions()) {
            if (extension instanceof ItemsExtension) {
                ItemsExtension items = (ItemsExtension) extension;
                retVal.put(items.getNode(), new ArrayList<ExtensionElement>(items.getItems()));
            }
        }
        return retVal;
    }

    /**
     * Fetches the user's subscriptions. With a lastCall only the subscriptions changed since that
     * call are asked for; the reply names the new last call.
     */
    public static SubscriptionsElement getSubscriptions(XMPPConnection connection, final String lastCall) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        NodeExtension subscriptions = new NodeExtension(PubSubElementType.SUBSCRIPTIONS) {
            @Override
            public CharSequence toXML() {
                XmlStringBuilder xml = new XmlStringBuilder();
                xml.halfOpenElement(getElementName());
                xml.optAttribute("last_call", lastCall);
                xml.closeEmptyElement();
                return xml;
            }
        };
        Stanza result = getReply(connection, createPubsubPacket(connection, IQ.Type.get, subscriptions, null));
        ExtensionElement element = result.getExtension(PubSubElementType.SUBSCRIPTIONS.getElementName(), PubSubNamespace.BASIC.getXmlns());
        if (element instanceof SubscriptionsElement) {
            return (SubscriptionsElement) element;
        }
        return new SubscriptionsElement(null, null, null);
    }
}
