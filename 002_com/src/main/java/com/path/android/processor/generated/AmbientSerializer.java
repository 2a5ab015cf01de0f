/*
 * Writes an Ambient as a JSON object with "destination_id" as a string and "people" as a nested
 * value, each omitted when null. serialize delegates to wheatbiscuit, and the no-argument
 * constructor fixes the handled type to Ambient.class.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Ambient;

public class AmbientSerializer extends StdSerializer<Ambient> {

    public AmbientSerializer() {
        super(Ambient.class);
    }

    protected AmbientSerializer(Class<Ambient> t) {
        super(t);
    }

    protected AmbientSerializer(JavaType type) {
        super(type);
    }

    protected AmbientSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Ambient object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        wheatbiscuit(object, jsonGenerator, serializerProvider);
    }

    public void wheatbiscuit(Ambient object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.getDestinationId()) {
            jsonGenerator.writeFieldName("destination_id");
            jsonGenerator.writeString(object.getDestinationId());
        }
        // The key is "people" although the getter is getPeopleMetadata. The value goes through
        // writeObject, so the generator's codec decides how it is written.
        if (null != object.getPeopleMetadata()) {
            jsonGenerator.writeFieldName("people");
            jsonGenerator.writeObject(object.getPeopleMetadata());
        }
        jsonGenerator.writeEndObject();
    }

}
