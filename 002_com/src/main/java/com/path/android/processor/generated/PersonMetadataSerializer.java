/*
 * Writes a PersonMetadata as a JSON object for Jackson with at most two properties, id and type;
 * serialize casts the value and delegates to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PersonMetadata;

public class PersonMetadataSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((PersonMetadata) obj, g, provider);
    }

    protected PersonMetadataSerializer(Class clazz) {
        super(clazz);
    }

    public PersonMetadataSerializer() {
        super(PersonMetadata.class);
    }

    protected PersonMetadataSerializer(JavaType type) {
        super(type);
    }

    protected PersonMetadataSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.PersonMetadata instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // Null properties are left out, so an instance with only id "7" becomes {"id":"7"} and one
        // with neither becomes {}.
        if (instance.getId() != null) {
            g.writeFieldName("id");
            g.writeString(instance.getId());
        }

        if (instance.getType() != null) {
            g.writeFieldName("type");
            // type is not written as a plain string; writeObject lets the generator's codec choose
            // how to render it.
            g.writeObject(instance.getType());
        }

        g.writeEndObject();
    }
}
