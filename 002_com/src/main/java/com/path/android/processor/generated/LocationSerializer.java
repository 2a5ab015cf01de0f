/*
 * Writes the Location class from the facebook response package as a JSON object with the optional
 * string keys "id" and "name". serialize casts to that Location and calls writeFields, which
 * writes each key only when its getter is non-null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.response.Location;
import java.io.IOException;

public class LocationSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // This is a different Location type from the one LocationSerializer_1 handles. Passing a
        // value of the other type throws ClassCastException.
        writeFields((Location) o, jgen, provider);
    }

    protected LocationSerializer(Class t) {
        super(t);
    }

    public LocationSerializer() {
        super(Location.class);
    }

    protected LocationSerializer(JavaType type) {
        super(type);
    }

    protected LocationSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(Location o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            if (o.getId() != null)
                {
                    jgen.writeFieldName("id");
                    jgen.writeString(o.getId());
                }
            // With id "7" and name null, the output is {"id":"7"}; with both null it is {}.
            if (o.getName() != null)
                {
                    jgen.writeFieldName("name");
                    jgen.writeString(o.getName());
                }
            jgen.writeEndObject();
        }
}
