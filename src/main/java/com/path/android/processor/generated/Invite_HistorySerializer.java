/*
 * Writes an Invite.History as a JSON object with the keys created, state, method and destination
 * in that order, each written only when its getter returns non-null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;

import java.io.IOException;

public class Invite_HistorySerializer extends StdSerializer<Invite.History> {
    protected Invite_HistorySerializer(Class<Invite.History> t) {
        super(t);
    }

    public Invite_HistorySerializer() {
        super(Invite.History.class);
    }

    protected Invite_HistorySerializer(JavaType type) {
        super(type);
    }

    protected Invite_HistorySerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    /**
     * Created, state and method go through writeObject and so through the generator's codec, while
     * destination is written directly as a string. A history with only destination "d1" set gives
     * {"destination":"d1"}.
     */
    @Override
    public void serialize(Invite.History value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (value.getCreated() != null) {
            jsonGenerator.writeFieldName("created");
            jsonGenerator.writeObject(value.getCreated());
        }
        if (value.getState() != null) {
            jsonGenerator.writeFieldName("state");
            jsonGenerator.writeObject(value.getState());
        }
        if (value.getMethod() != null) {
            jsonGenerator.writeFieldName("method");
            jsonGenerator.writeObject(value.getMethod());
        }
        if (value.getDestination() != null) {
            jsonGenerator.writeFieldName("destination");
            jsonGenerator.writeString(value.getDestination());
        }
        jsonGenerator.writeEndObject();
    }
}
