package com.path.messaging.ambient;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.h;

public class AmbientQueryIq extends IQ {
    public static String requestId;

    public AmbientQueryIq(String from) {
        super(null, null);
        setType(Type.get);
        f(from);
        // The id is the current time in milliseconds and is also kept in a static field, so a
        // later query replaces it for every reader.
        requestId = String.valueOf(System.currentTimeMillis());
        d(requestId);
    }

    @Override
    protected h getIQChildElementBuilder(h xml) {
        // The child element is query in the path:ambient namespace, and it is closed straight away
        // with no content.
        xml.b("query").d("path:ambient").c("query");
        return xml;
    }
}
