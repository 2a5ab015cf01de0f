/*
 * Writes a FoursquarePlace.Category.Icon as one JSON object for Jackson, with fields in the order
 * sizes, sizes_big, suffix, prefix. Any field whose getter returns null is left out rather than
 * written as null. The two size values go through writeObject and the two strings are written
 * directly.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class Category_IconSerializer extends StdSerializer<FoursquarePlace.Category.Icon> {

    protected Category_IconSerializer(Class<FoursquarePlace.Category.Icon> t) {
        super(t);
    }

    public Category_IconSerializer() {
        super(FoursquarePlace.Category.Icon.class);
    }

    protected Category_IconSerializer(JavaType type) {
        super(type);
    }

    protected Category_IconSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(FoursquarePlace.Category.Icon value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // An icon with all four values null still produces an empty object {}.
        jgen.writeStartObject();

        if (value.getSizes() != null) {
            jgen.writeFieldName("sizes");
            // writeObject hands the value to the generator's codec, so the JSON shape of sizes
            // depends on the serializer that codec picks for its type.
            jgen.writeObject(value.getSizes());
        }
        
        if (value.getSizesBig() != null) {
            jgen.writeFieldName("sizes_big");
            jgen.writeObject(value.getSizesBig());
        }
        
        if (value.getSuffix() != null) {
            jgen.writeFieldName("suffix");
            // The getter returns a String here, so the value goes out as a plain JSON string.
            jgen.writeString(value.getSuffix());
        }
        
        if (value.getPrefix() != null) {
            jgen.writeFieldName("prefix");
            jgen.writeString(value.getPrefix());
        }
        

        jgen.writeEndObject();
    }
}
