/*
 * Builds and sends pubsub IQs that read or write a node's settings, each wrapping a NodeSettings
 * extension and addressed to the "pubsub." subdomain of the connection's service name. sendNodeGet
 * and sendNodeSet send through LeafNodeHelper.getReply and return its reply, while
 * createNodeRequest only builds the get request.
 */
package com.path.messaging.pubsub;

import java.util.Map;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.PathXMPPTCPConnection;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;
import org.jivesoftware.smackx.pubsub.LeafNodeHelper;

public class NodeRequests {
	public static Stanza sendNodeGet(PathXMPPTCPConnection connection, String node) throws XMPPErrorException, NotConnectedException {
		// This sends the request and returns the reply through LeafNodeHelper.getReply. An error reply throws
		// XMPPErrorException.
		return LeafNodeHelper.getReply(connection, createNodeRequest(connection, node));
	}
	
	/**
	 * The get request carries a settings element with only the node attribute and no setting
	 * children.
	 */
	public static PubSub createNodeRequest(PathXMPPTCPConnection connection, String node) {
        return createIq("pubsub." + connection.getServiceName(), IQ.Type.get,
                new NodeSettings(node), PubSubNamespace.BASIC);
	}
	
	/**
	 * The set request writes each entry of the settings map as a setting child; with service name
	 * example.com it is sent to pubsub.example.com.
	 */
	public static Stanza sendNodeSet(PathXMPPTCPConnection connection, String node, Map<String, String> settings) throws XMPPErrorException, NotConnectedException {
		return LeafNodeHelper.getReply(connection, createIq("pubsub." + connection.getServiceName(), IQ.Type.set,
                new NodeSettings(node, settings), PubSubNamespace.BASIC));
	}

    /**
     * A null namespace falls back to PubSub's default constructor; the content is added as an
     * extension of the new request.
     */
    static PubSub createIq(String to, IQ.Type type, ExtensionElement content, PubSubNamespace namespace) {
        PubSub request;
        if (namespace != null) {
            request = new PubSub(namespace);
        } else {
            request = new PubSub();
        }
        request.setTo(to);
        request.setType(type);
        request.addExtension(content);
        return request;
    }
}
