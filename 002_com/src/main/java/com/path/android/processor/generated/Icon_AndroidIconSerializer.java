/*
 * Writes an Activity.Icon.AndroidIcon to JSON as an object holding at most the string keys "small"
 * and "medium". Jackson calls serialize, which casts the value and hands it to writeFields.
 * writeFields opens the object, writes each non-null getter value under its key, and closes it.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity;
import java.io.IOException;

public class Icon_AndroidIconSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // The cast throws ClassCastException if this serializer is registered for any other type.
        writeFields((Activity.Icon.AndroidIcon) o, jgen, provider);
    }

    protected Icon_AndroidIconSerializer(Class t) {
        super(t);
    }

    /**
     * The public no-argument constructor makes Activity.Icon.AndroidIcon the handled type. The
     * protected ones pass their arguments straight to StdSerializer.
     */
    public Icon_AndroidIconSerializer() {
        super(Activity.Icon.AndroidIcon.class);
    }

    protected Icon_AndroidIconSerializer(JavaType type) {
        super(type);
    }

    protected Icon_AndroidIconSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(Activity.Icon.AndroidIcon o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // A null getter leaves the key out rather than writing JSON null, so small "s.png"
            // with medium null yields {"small":"s.png"}.
            if (o.getSmall() != null)
                {
                    jgen.writeFieldName("small");
                    jgen.writeString(o.getSmall());
                }
            if (o.getMedium() != null)
                {
                    jgen.writeFieldName("medium");
                    jgen.writeString(o.getMedium());
                }
            jgen.writeEndObject();
        }
}
