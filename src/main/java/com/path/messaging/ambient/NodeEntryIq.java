/*
 * Builds a set-type IQ whose child element is node in the path:node_entry namespace, carrying the
 * node id and an entry flag as attributes.
 */
package com.path.messaging.ambient;

import org.jivesoftware.smack.packet.IQ;

public class NodeEntryIq extends IQ {

    private boolean entry;

    private final String nodeId;

    public NodeEntryIq(final String nodeId, final boolean entry){
        super("node", "path:node_entry");
        setType(Type.set);
        this.nodeId = nodeId;
        this.entry = entry;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(final IQChildElementXmlStringBuilder xml) {
        xml.attribute("nodeID", nodeId);
        // The flag is written as "1" for true and "0" for false.
        xml.attribute("entry", this.entry ? "1" : "0");
        xml.rightAngleBracket();
        return xml;
    }


}
