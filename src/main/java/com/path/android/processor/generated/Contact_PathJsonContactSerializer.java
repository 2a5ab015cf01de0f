/*
 * Writes a Contact.PathJsonContact as one JSON object with snake_case keys, and skips any property
 * whose getter returns null. Several getters map to keys with different names: getPhones to
 * phone_numbers, getId to client_id and getEmails to email_addresses. Strings use writeString and
 * the owner, phone and email values go through writeObject, which relies on the generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model.Contact;

import java.io.IOException;

public class Contact_PathJsonContactSerializer extends StdSerializer<Contact.PathJsonContact> {
    protected Contact_PathJsonContactSerializer(Class<Contact.PathJsonContact> clazz) {
        super(clazz);
    }

    /**
     * The public no-argument constructor binds the handled type to Contact.PathJsonContact.
     */
    public Contact_PathJsonContactSerializer() {
        super(Contact.PathJsonContact.class);
    }

    protected Contact_PathJsonContactSerializer(JavaType type) {
        super(type);
    }

    protected Contact_PathJsonContactSerializer(Class<?> clazz, boolean raw) {
        super(clazz, raw);
    }

    @Override
    public void serialize(Contact.PathJsonContact value, JsonGenerator jGen, SerializerProvider provider) throws IOException, JsonGenerationException {

        jGen.writeStartObject();
        // The keys come out in this block order; an object whose properties are all null is
        // written as {}.
        if (value.getFirstName() != null) {
            jGen.writeFieldName("first_name");
            jGen.writeString(value.getFirstName());
        }
        if (value.getOwnerIds() != null) {
            jGen.writeFieldName("owner_ids");
            jGen.writeObject(value.getOwnerIds());
        }
        if (value.getPhones() != null) {
            jGen.writeFieldName("phone_numbers");
            jGen.writeObject(value.getPhones());
        }
        if (value.getLastName() != null) {
            jGen.writeFieldName("last_name");
            jGen.writeString(value.getLastName());
        }
        // The JSON key client_id is filled from getId, so a contact with id "7" yields
        // "client_id":"7".
        if (value.getId() != null) {
            jGen.writeFieldName("client_id");
            jGen.writeString(value.getId());
        }
        if (value.getEmails() != null) {
            jGen.writeFieldName("email_addresses");
            jGen.writeObject(value.getEmails());
        }

        jGen.writeEndObject();
    }
}
