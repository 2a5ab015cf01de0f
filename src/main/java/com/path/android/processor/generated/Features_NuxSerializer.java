/*
 * Writes a Features.Nux as a JSON object of two numbers and one boolean, read from its fields with
 * no null checks, so every key is written on each call. serialize casts its argument and delegates
 * to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Features;

import java.io.IOException;

public class Features_NuxSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Input that is not a Nux throws ClassCastException.
        writeFields((Features.Nux) modelObject, jgen, provider);
    }

    protected Features_NuxSerializer(Class t) {
        super(t);
    }

    public Features_NuxSerializer() {
        // The handled type is Features.Nux.
        super(Features.Nux.class);
    }

    protected Features_NuxSerializer(JavaType type) {
        super(type);
    }

    protected Features_NuxSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(Features.Nux input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();


        // "max_contacts_to_display"
        jgen.writeFieldName("max_contacts_to_display");
        // The key is max_contacts_to_display but the field is maxContactsDisplayed, so readers
        // must use the key.
        jgen.writeNumber(input.maxContactsDisplayed);

        // "family_friends_enabled"
        jgen.writeFieldName("family_friends_enabled");
        // Output order is max_contacts_to_display, then family_friends_enabled, then
        // max_auto_checked_contacts.
        jgen.writeBoolean(input.isFamilyFriendsEnabled);
        // "max_auto_checked_contacts"
        jgen.writeFieldName("max_auto_checked_contacts");
        jgen.writeNumber(input.maxAutoCheckedContacts);

        jgen.writeEndObject();
    }
}
