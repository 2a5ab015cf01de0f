package com.path.messaging.ambient;

import org.jivesoftware.smack.packet.IQ;

public class AmbientQueryIq extends IQ {
    public static String requestId;

    public AmbientQueryIq(String from) {
        super("query", "path:ambient");
        setType(Type.get);
        setFrom(from);
        // The id is the current time in milliseconds and is also kept in a static field, so a
        // later query replaces it for every reader.
        requestId = String.valueOf(System.currentTimeMillis());
        setStanzaId(requestId);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The child element is query in the path:ambient namespace (opened by the builder), and it
        // is closed straight away with no content.
        xml.setEmptyElement();
        return xml;
    }
}
