package com.path.messaging.ambient;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.h;

public class NodeEntryIq extends IQ {

    private boolean entry;

    private final String nodeId;

    public NodeEntryIq(final String nodeId, final boolean entry){
        // This sets the child element name and namespace that the builder in
        // getIQChildElementBuilder writes into.
        super("node", "path:node_entry");
        setType(Type.set);
        this.nodeId = nodeId;
        this.entry = entry;
    }

    @Override
    protected h getIQChildElementBuilder(final h xml) {
        xml.c("nodeID", nodeId);
        // The entry flag goes over the wire as "1" or "0", not as true or false.
        xml.c("entry", this.entry ? "1" : "0");
        xml.a();
        return xml;
    }


}
