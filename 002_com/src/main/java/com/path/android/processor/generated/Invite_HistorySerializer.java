/*
 * Writes an Invite.History as a JSON object with up to four keys: created, state, method and
 * destination. serialize casts and hands the value to writeFields, which writes each key only when
 * its getter is non-null. destination is written as a string; the other three go through
 * writeObject and the generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;
import java.io.IOException;

public class Invite_HistorySerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Any argument that is not an Invite.History makes this cast throw ClassCastException.
        writeFields((Invite.History) o, jgen, provider);
    }

    protected Invite_HistorySerializer(Class t) {
        super(t);
    }

    public Invite_HistorySerializer() {
        super(Invite.History.class);
    }

    protected Invite_HistorySerializer(JavaType type) {
        super(type);
    }

    protected Invite_HistorySerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(Invite.History o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // An entry with every getter null still produces the empty object {}, since the start
            // and end of the object are written unconditionally.
            if (o.getCreated() != null)
                {
                    jgen.writeFieldName("created");
                    jgen.writeObject(o.getCreated());
                }
            if (o.getState() != null)
                {
                    jgen.writeFieldName("state");
                    jgen.writeObject(o.getState());
                }
            if (o.getMethod() != null)
                {
                    jgen.writeFieldName("method");
                    jgen.writeObject(o.getMethod());
                }
            if (o.getDestination() != null)
                {
                    jgen.writeFieldName("destination");
                    jgen.writeString(o.getDestination());
                }
            jgen.writeEndObject();
        }
}
