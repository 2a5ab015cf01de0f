package org.jivesoftware.smack.tcp;

/**
 * The app's TCP connection to the messaging server, built from the configuration XmppMessenger
 * makes (host, port, service name, no automatic presence).
 */
public class PathXMPPTCPConnection extends XMPPTCPConnection {
    public PathXMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }
}
