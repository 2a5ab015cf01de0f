/*
 * Writes a Nudge as a JSON object for Jackson: serialize casts and delegates to serializeFields,
 * which writes the timestamp first and then the optional properties in a fixed order.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Nudge;

public class NudgeSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        serializeFields((Nudge) obj, g, provider);
    }

    protected NudgeSerializer(Class clazz) {
        super(clazz);
    }

    public NudgeSerializer() {
        super(Nudge.class);
    }

    protected NudgeSerializer(JavaType type) {
        super(type);
    }

    protected NudgeSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.Nudge instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // timestampMs has no null check; writeObject sends a null value out as JSON null, and
        // other values go through the generator's codec.
        g.writeFieldName("timestampMs");
        g.writeObject(instance.getTimestampMs());
        if (instance.getUserId() != null) {
            g.writeFieldName("userId");
            g.writeString(instance.getUserId());
        }

        if (instance.getMomentId() != null) {
            g.writeFieldName("momentId");
            g.writeString(instance.getMomentId());
        }

        // getUserId is written a second time here under user_id, so a nudge with user id "u1"
        // carries both "userId":"u1" and "user_id":"u1".
        if (instance.getUserId() != null) {
            g.writeFieldName("user_id");
            g.writeString(instance.getUserId());
        }

        // type and user go through writeObject, which serializes them with the generator's codec.
        if (instance.getType() != null) {
            g.writeFieldName("type");
            g.writeObject(instance.getType());
        }

        if (instance.getUser() != null) {
            g.writeFieldName("user");
            g.writeObject(instance.getUser());
        }

        g.writeEndObject();
    }
}
