/*
 * Writes an Ambient as a JSON object. Each of its two properties is emitted only when its getter
 * returns non-null, so an Ambient with both unset becomes {}. The destination id is written as a
 * string, and the people metadata is handed to writeObject.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Ambient;

import java.io.IOException;

public class AmbientSerializer extends StdSerializer<Ambient> {

    protected AmbientSerializer(Class<Ambient> t) {
        super(t);
    }

    /**
     * The no-argument form binds the handled type to Ambient.class.
     */
    public AmbientSerializer() {
        super(Ambient.class);
    }

    protected AmbientSerializer(JavaType type) {
        super(type);
    }

    protected AmbientSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Ambient value, JsonGenerator jgen,
                          SerializerProvider provider)
            throws IOException, JsonGenerationException {
        // value is dereferenced without a check, so it must be non-null.
        jgen.writeStartObject();
        if(value.getDestinationId() != null)
        {
            jgen.writeFieldName("destination_id");
            jgen.writeString(value.getDestinationId());
        }
        if(value.getPeopleMetadata() != null)
        {
            // The key is "people" although the value comes from getPeopleMetadata.
            jgen.writeFieldName("people");
            jgen.writeObject(value.getPeopleMetadata());
        }
        jgen.writeEndObject();
    }

}
