package com.path.messaging.pubsub;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.PathXMPPTCPConnection;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PubSubElementType;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;

public class ConfigureOwnerRequests {
	public static PubSub configureOwnerRequest(PathXMPPTCPConnection connection, String node) {
		// The request goes to the "pubsub." subdomain of the value from connection.getServiceName(), using the
		// owner namespace, as an IQ get.
		return PubSubIqFactory.createIq("pubsub." + connection.getServiceName(), IQ.Type.get,
                new NodeExtension(PubSubElementType.CONFIGURE_OWNER, node), PubSubNamespace.OWNER);
	}
}
