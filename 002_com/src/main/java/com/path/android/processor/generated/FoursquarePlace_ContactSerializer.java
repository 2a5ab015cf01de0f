/*
 * Serializes a FoursquarePlace.Contact into a JSON object with at most two string properties,
 * phone and then formattedPhone. Each is written only when it is non-null. serialize casts its
 * argument and forwards it to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_ContactSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Any other type raises ClassCastException.
        writeFields((FoursquarePlace.Contact) modelObject, jgen, provider);
    }

    protected FoursquarePlace_ContactSerializer(Class t) {
        super(t);
    }

    public FoursquarePlace_ContactSerializer() {
        // The no-argument constructor sets the handled type to FoursquarePlace.Contact.
        super(FoursquarePlace.Contact.class);
    }

    protected FoursquarePlace_ContactSerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlace_ContactSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FoursquarePlace.Contact input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "phone"
        if (input.getPhone() != null) {
            jgen.writeFieldName("phone");
            // Both phone values are written as plain JSON strings, with no formatting applied
            // here.
            jgen.writeString(input.getPhone());
        }


        // "formattedPhone"
        if (input.getFormattedPhone() != null) {
            jgen.writeFieldName("formattedPhone");
            jgen.writeString(input.getFormattedPhone());
        }

        // A contact with only formattedPhone set to "x" produces {"formattedPhone":"x"}.
        jgen.writeEndObject();
    }
}
