/*
 * Writes a Contact as one JSON object through Jackson's streaming generator, and emits a property
 * only when its getter returns non-null, so absent properties are left out instead of written as
 * JSON null. String properties go through writeString and the rest go through writeObject.
 * writeObject hands the value to the generator's ObjectCodec, such as an ObjectMapper, and the
 * generator throws if it has no codec set.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model.Contact;

import java.io.IOException;

public class ContactSerializer extends StdSerializer<Contact> {
    protected ContactSerializer(Class<Contact> clazz) {
        super(clazz);
    }

    /**
     * This is the only public constructor and it fixes the handled type to Contact; the protected
     * ones let a subclass pass its own type.
     */
    public ContactSerializer() {
        super(Contact.class);
    }

    protected ContactSerializer(JavaType type) {
        super(type);
    }

    protected ContactSerializer(Class<?> clazz, boolean raw) {
        super(clazz, raw);
    }

    @Override
    public void serialize(Contact value, JsonGenerator jGen, SerializerProvider provider) throws IOException, JsonGenerationException {

        // Start and end must pair, and each writeFieldName must be followed by exactly one value,
        // or the generator throws on the next call.
        jGen.writeStartObject();
        if (value.getId() != null) {
            jGen.writeFieldName("id");
            jGen.writeString(value.getId());
        }
        if (value.getNormalizedPhones() != null) {
            jGen.writeFieldName("normalizedPhones");
            jGen.writeObject(value.getNormalizedPhones());
        }
        if (value.getSpannedFullName() != null) {
            jGen.writeFieldName("spannedFullName");
            jGen.writeObject(value.getSpannedFullName());
        }
        if (value.getLowercaseFullName() != null) {
            jGen.writeFieldName("lowercaseFullName");
            jGen.writeString(value.getLowercaseFullName());
        }
        if (value.getFullName() != null) {
            jGen.writeFieldName("fullName");
            jGen.writeString(value.getFullName());
        }
        if (value.getPhotoUri() != null) {
            jGen.writeFieldName("photoUri");
            jGen.writeObject(value.getPhotoUri());
        }
        if (value.getEmails() != null) {
            jGen.writeFieldName("emails");
            jGen.writeObject(value.getEmails());
        }
        // invited is read through a boolean getter with no null check, so it is written on every
        // call; a contact that was never invited still gets "invited": false.
        jGen.writeFieldName("invited");
        jGen.writeBoolean(value.isInvited());
        if (value.getNetwork() != null) {
            jGen.writeFieldName("network");
            jGen.writeObject(value.getNetwork());
        }
        if (value.getOwnerIds() != null) {
            jGen.writeFieldName("ownerIds");
            jGen.writeObject(value.getOwnerIds());
        }
        // The key order in the output follows the order of these blocks, so an object with only
        // phones and invited set gives {"invited":false,"phones":[...]}.
        if (value.getPhones() != null) {
            jGen.writeFieldName("phones");
            jGen.writeObject(value.getPhones());
        }

        jGen.writeEndObject();
    }
}
