/*
 * Writes an Invite.PathJsonInvite to Jackson as one JSON object with up to four keys:
 * apprequest_id, method, contact and destination, always in that order. Each key is written only
 * when its getter returns non-null, so a missing value is left out of the output rather than
 * written as JSON null. apprequest_id and destination are written as strings. method and contact
 * go through writeObject, so their JSON form depends on their runtime types and on the codec set
 * on the generator.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;

import java.io.IOException;

public class Invite_PathJsonInviteSerializer extends StdSerializer<Invite.PathJsonInvite>{
    protected Invite_PathJsonInviteSerializer(Class<Invite.PathJsonInvite> t) {
        super(t);
    }

    public Invite_PathJsonInviteSerializer() {
        super(Invite.PathJsonInvite.class);
    }

    protected Invite_PathJsonInviteSerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean only selects StdSerializer's constructor for an untyped Class; its value is not
     * used here.
     */
    protected Invite_PathJsonInviteSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    public void serialize(final Invite.PathJsonInvite object, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if (object.getApprequestId() != null) {
            jgen.writeFieldName("apprequest_id");
            jgen.writeString(object.getApprequestId());
        }
        if (object.getMethod() != null) {
            jgen.writeFieldName("method");
            // writeObject passes the value to the generator's codec, so this may be written as a
            // nested object or as a scalar, depending on the type.
            jgen.writeObject(object.getMethod());
        }
        if (object.getContact() != null) {
            jgen.writeFieldName("contact");
            jgen.writeObject(object.getContact());
        }
        if (object.getDestination() != null) {
            jgen.writeFieldName("destination");
            jgen.writeString(object.getDestination());
        }
        jgen.writeEndObject();
    }
}
