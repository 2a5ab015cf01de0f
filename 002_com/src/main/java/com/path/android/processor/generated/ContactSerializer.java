/*
 * Writes a Contact as a JSON object with camelCase keys. Every property except invited is written
 * only when its getter returns non-null. invited comes from isInvited and is always present, so
 * the smallest possible output is {"invited":false} or {"invited":true}. Non-text values such as
 * phones, emails and ownerIds go through writeObject and are shaped by the codec's serializer for
 * their type.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model.Contact;

import java.io.IOException;

public class ContactSerializer extends StdSerializer {
    public ContactSerializer() {
        super(Contact.class);
    }

    protected ContactSerializer(Class c) {
        super(c);
    }

    protected ContactSerializer(JavaType type) {
        super(type);
    }

    protected ContactSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Contact and delegates. A value of any other type throws ClassCastException
        // before anything is written.
        wheatbiscuit((Contact)(_valueGiven), gen0, provider);
    }

    /**
     * The provider argument is unused. Keys come out in the order checked below, and invited sits
     * between emails and network. A null Contact throws NullPointerException at getId() after the
     * object has been opened.
     */
    public void wheatbiscuit(Contact _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.getId() != null) {
        gen0.writeFieldName("id");
        gen0.writeString(_valueGiven.getId());
        }
        if (_valueGiven.getNormalizedPhones() != null) {
        gen0.writeFieldName("normalizedPhones");
        gen0.writeObject(_valueGiven.getNormalizedPhones());
        }
        if (_valueGiven.getLowercaseFullName() != null) {
        gen0.writeFieldName("lowercaseFullName");
        gen0.writeString(_valueGiven.getLowercaseFullName());
        }
        if (_valueGiven.getFullName() != null) {
        gen0.writeFieldName("fullName");
        gen0.writeString(_valueGiven.getFullName());
        }
        if (_valueGiven.getPhotoUri() != null) {
        gen0.writeFieldName("photoUri");
        gen0.writeObject(_valueGiven.getPhotoUri());
        }
        if (_valueGiven.getEmails() != null) {
        gen0.writeFieldName("emails");
        gen0.writeObject(_valueGiven.getEmails());
        }
        // There is no null check here, so this boolean field is written on every call whatever the
        // other properties hold.
        gen0.writeFieldName("invited");
        gen0.writeBoolean(_valueGiven.isInvited());
        if (_valueGiven.getNetwork() != null) {
        gen0.writeFieldName("network");
        gen0.writeObject(_valueGiven.getNetwork());
        }
        if (_valueGiven.getOwnerIds() != null) {
        gen0.writeFieldName("ownerIds");
        gen0.writeObject(_valueGiven.getOwnerIds());
        }
        if (_valueGiven.getPhones() != null) {
        gen0.writeFieldName("phones");
        gen0.writeObject(_valueGiven.getPhones());
        }
        gen0.writeEndObject();
    }
}
