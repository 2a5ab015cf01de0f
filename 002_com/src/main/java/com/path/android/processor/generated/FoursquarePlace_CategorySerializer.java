/*
 * Writes a FoursquarePlace.Category as a JSON object of up to three properties, in the order icon,
 * parents, name. Each property is left out when its getter returns null. serialize only casts and
 * delegates to writeFields, which owns the start and the end of the object.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_CategorySerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Input that is not a Category throws ClassCastException here.
        writeFields((FoursquarePlace.Category) modelObject, jgen, provider);
    }

    protected FoursquarePlace_CategorySerializer(Class t) {
        super(t);
    }

    public FoursquarePlace_CategorySerializer() {
        // The default constructor fixes the handled type to FoursquarePlace.Category.
        super(FoursquarePlace.Category.class);
    }

    protected FoursquarePlace_CategorySerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlace_CategorySerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FoursquarePlace.Category input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "icon"
        if (input.getIconUrl() != null) {
            // The value comes from getIconUrl but is stored under the shorter key "icon".
            jgen.writeFieldName("icon");
            jgen.writeString(input.getIconUrl());
        }

        // "parents"
        if (input.getParents() != null) {
            jgen.writeFieldName("parents");
            // parents is written with writeObject, so its elements are serialized by the
            // generator's codec rather than by this class.
            jgen.writeObject(input.getParents());

        }


        // "name"
        if (input.getName() != null) {
            jgen.writeFieldName("name");
            jgen.writeString(input.getName());
        }

        // When all three getters return null, the output is just {}.
        jgen.writeEndObject();
    }
}
