/*
 * Reads or writes a node's settings with a synchronous pubsub IQ that carries a
 * PathSettingsExtension. A get sends the settings element with only its node; a set also sends the
 * name/value map. Both go in the basic pubsub namespace to the pubsub subdomain of the
 * connection's service. Each method blocks until SyncPacketSend returns the server's reply.
 */
package com.path.messaging.patch;

import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;
import org.jivesoftware.smackx.pubsub.packet.SyncPacketSend;

public class UserNodeSettingsPacket {

    public static Packet getSettings(XMPPConnection conn, String nodeId) throws XMPPException {
        // The target is the pubsub subdomain of the connection's service; for example,
        // "example.com" becomes "pubsub.example.com".
        String to = "pubsub." + conn.getServiceName();
        PubSub pp = createPubsubPacket(to, IQ.Type.GET, new PathSettingsExtension(nodeId), PubSubNamespace.BASIC);

        return SyncPacketSend.getReply(conn, pp);
    }

    public static Packet setSettings(XMPPConnection conn, String nodeId, Map<String, String> settings) throws XMPPException {
        String to = "pubsub." + conn.getServiceName();
        PubSub pp = createPubsubPacket(to, IQ.Type.SET, new PathSettingsExtension(nodeId, settings), PubSubNamespace.BASIC);

        return SyncPacketSend.getReply(conn, pp);
    }

    static PubSub createPubsubPacket(String to, IQ.Type type, PacketExtension ext, PubSubNamespace ns)
    {
        PubSub request = new PubSub();
        request.setTo(to);
        request.setType(type);
        // If ns is null, setPubSubNamespace is skipped and the PubSub default namespace stays in
        // place.
        if (ns != null)
            request.setPubSubNamespace(ns);
        request.addExtension(ext);
        return request;
    }
}
