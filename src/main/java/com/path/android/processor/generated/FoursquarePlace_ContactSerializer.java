/*
 * Writes a FoursquarePlace.Contact as a JSON object using the same "phone" and "formattedPhone"
 * keys that FoursquarePlace_ContactDeserializer reads. Null properties are left out, and the
 * deserializer only calls setters for keys that are present, so a round trip leaves those
 * properties at whatever a new Contact starts with.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_ContactSerializer extends StdSerializer<FoursquarePlace.Contact> {

    protected FoursquarePlace_ContactSerializer(Class<FoursquarePlace.Contact> t) {
        super(t);
    }

    public FoursquarePlace_ContactSerializer() {
        super(FoursquarePlace.Contact.class);
    }

    protected FoursquarePlace_ContactSerializer(JavaType javaType) {
        super(javaType);
    }

    protected FoursquarePlace_ContactSerializer(Class<?> aClass, boolean b) {
        super(aClass, b);
    }

    @Override
    public void serialize(FoursquarePlace.Contact contact, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (contact.getPhone() != null) {
            jsonGenerator.writeFieldName("phone");
            jsonGenerator.writeString(contact.getPhone());
        }
        if (contact.getFormattedPhone() != null) {
            jsonGenerator.writeFieldName("formattedPhone");
            jsonGenerator.writeString(contact.getFormattedPhone());
        }
        jsonGenerator.writeEndObject();
    }
}
