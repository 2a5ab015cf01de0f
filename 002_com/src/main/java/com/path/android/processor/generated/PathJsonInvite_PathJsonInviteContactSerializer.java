/*
 * Writes an Invite.PathJsonInvite.PathJsonInviteContact as a JSON object for Jackson: serialize
 * casts and delegates to serializeFields, which writes the name strings and the phones and emails
 * values under snake_case keys and leaves out any that are null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;

public class PathJsonInvite_PathJsonInviteContactSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((Invite.PathJsonInvite.PathJsonInviteContact) obj, g, provider);
    }

    protected PathJsonInvite_PathJsonInviteContactSerializer(Class clazz) {
        super(clazz);
    }

    public PathJsonInvite_PathJsonInviteContactSerializer() {
        super(Invite.PathJsonInvite.PathJsonInviteContact.class);
    }

    protected PathJsonInvite_PathJsonInviteContactSerializer(JavaType type) {
        super(type);
    }

    protected PathJsonInvite_PathJsonInviteContactSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.Invite.PathJsonInvite.PathJsonInviteContact instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        if (instance.getFirstName() != null) {
            g.writeFieldName("first_name");
            g.writeString(instance.getFirstName());
        }

        // Phones go out under phone_numbers through writeObject, so their JSON shape is whatever
        // the generator's codec makes of that value; only null is skipped, and an empty value is
        // still written.
        if (instance.getPhones() != null) {
            g.writeFieldName("phone_numbers");
            g.writeObject(instance.getPhones());
        }

        if (instance.getLastName() != null) {
            g.writeFieldName("last_name");
            g.writeString(instance.getLastName());
        }

        // Emails likewise go out under email_addresses, a key that differs from the getter name.
        if (instance.getEmails() != null) {
            g.writeFieldName("email_addresses");
            g.writeObject(instance.getEmails());
        }

        g.writeEndObject();
    }
}
