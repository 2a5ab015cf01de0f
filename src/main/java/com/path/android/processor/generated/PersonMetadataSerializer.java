/*
 * Writes a PersonMetadata as a JSON object with id and type, and leaves out either key when its
 * value is null. PersonMetadataDeserializer reads both keys back.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PersonMetadata;

import java.io.IOException;

public class PersonMetadataSerializer extends StdSerializer<PersonMetadata> {
    protected PersonMetadataSerializer(Class<PersonMetadata> t) {
        super(t);
    }

    public PersonMetadataSerializer() {
        super(PersonMetadata.class);
    }

    protected PersonMetadataSerializer(JavaType type) {
        super(type);
    }

    protected PersonMetadataSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(PersonMetadata tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if(tmp.getId() != null) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(tmp.getId());
        }

        if(tmp.getType() != null) {
            jsonGenerator.writeFieldName("type");
            // type is passed to writeObject, so its text comes from the generator's codec. The
            // reader needs a string that Person.Network.valueOf accepts, or it leaves type unset.
            jsonGenerator.writeObject(tmp.getType());
        }

        jsonGenerator.writeEndObject();
    }
}
