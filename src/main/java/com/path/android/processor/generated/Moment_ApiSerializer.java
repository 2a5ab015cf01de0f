/*
 * Writes a Moment.Api as a JSON object with at most one member, "subtype", which is written only
 * when getSubtype returns non-null, so a null subtype gives {}. This is the same shape
 * Moment_ApiDeserializer reads back.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class Moment_ApiSerializer extends StdSerializer<Moment.Api> {
    protected Moment_ApiSerializer(Class<Moment.Api> t) {
        super(t);
    }

    public Moment_ApiSerializer() {
        super(Moment.Api.class);
    }

    protected Moment_ApiSerializer(JavaType type) {
        super(type);
    }

    protected Moment_ApiSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment.Api value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // Skipping null, rather than writing "subtype":null, leaves the key out entirely.
        // writeObject lets the generator's codec choose a serializer for the value's runtime type.
        if(value.getSubtype() != null){
            jgen.writeFieldName("subtype");
                jgen.writeObject(value.getSubtype());
        }
        jgen.writeEndObject();
    }
}
