/*
 * Writes a Contact.PathJsonContact as a JSON object with snake_case keys, skipping every property
 * whose getter returns null. Several keys differ from the getter names: getId is written as
 * "client_id", getPhones as "phone_numbers" and getEmails as "email_addresses". Unlike
 * ContactSerializer, no property is written unconditionally, so a value whose properties are all
 * null becomes {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model.Contact;

import java.io.IOException;

public class Contact_PathJsonContactSerializer extends StdSerializer {
    public Contact_PathJsonContactSerializer() {
        super(Contact.PathJsonContact.class);
    }

    protected Contact_PathJsonContactSerializer(Class c) {
        super(c);
    }

    protected Contact_PathJsonContactSerializer(JavaType type) {
        super(type);
    }

    protected Contact_PathJsonContactSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Contact.PathJsonContact and delegates. Any other type throws
        // ClassCastException.
        wheatbiscuit((Contact.PathJsonContact)(_valueGiven), gen0, provider);
    }

    /**
     * Output order is first_name, owner_ids, phone_numbers, last_name, client_id, email_addresses.
     * For example, a value with only first name "Ann" and id "7" writes
     * {"first_name":"Ann","client_id":"7"}. The provider argument is unused.
     */
    public void wheatbiscuit(Contact.PathJsonContact _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.getFirstName() != null) {
        gen0.writeFieldName("first_name");
        gen0.writeString(_valueGiven.getFirstName());
        }
        if (_valueGiven.getOwnerIds() != null) {
        gen0.writeFieldName("owner_ids");
        gen0.writeObject(_valueGiven.getOwnerIds());
        }
        if (_valueGiven.getPhones() != null) {
        gen0.writeFieldName("phone_numbers");
        gen0.writeObject(_valueGiven.getPhones());
        }
        if (_valueGiven.getLastName() != null) {
        gen0.writeFieldName("last_name");
        gen0.writeString(_valueGiven.getLastName());
        }
        if (_valueGiven.getId() != null) {
        gen0.writeFieldName("client_id");
        gen0.writeString(_valueGiven.getId());
        }
        if (_valueGiven.getEmails() != null) {
        gen0.writeFieldName("email_addresses");
        gen0.writeObject(_valueGiven.getEmails());
        }
        gen0.writeEndObject();
    }
}
