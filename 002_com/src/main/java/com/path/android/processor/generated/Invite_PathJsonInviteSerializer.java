/*
 * Writes an Invite.PathJsonInvite as a JSON object. It uses the same four keys, writer calls and
 * order as the last four entries of InviteSerializer: apprequest_id, method, contact, destination.
 * serialize casts the argument and calls writeFields, which skips every key whose getter returns
 * null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;
import java.io.IOException;

public class Invite_PathJsonInviteSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Throws ClassCastException when handed a value of another type.
        writeFields((Invite.PathJsonInvite) o, jgen, provider);
    }

    protected Invite_PathJsonInviteSerializer(Class t) {
        super(t);
    }

    public Invite_PathJsonInviteSerializer() {
        super(Invite.PathJsonInvite.class);
    }

    protected Invite_PathJsonInviteSerializer(JavaType type) {
        super(type);
    }

    protected Invite_PathJsonInviteSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(Invite.PathJsonInvite o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // With apprequestId "r9" and the rest null, the output is {"apprequest_id":"r9"}.
            // method and contact go through writeObject and so through the generator's codec.
            if (o.getApprequestId() != null)
                {
                    jgen.writeFieldName("apprequest_id");
                    jgen.writeString(o.getApprequestId());
                }
            if (o.getMethod() != null)
                {
                    jgen.writeFieldName("method");
                    jgen.writeObject(o.getMethod());
                }
            if (o.getContact() != null)
                {
                    jgen.writeFieldName("contact");
                    jgen.writeObject(o.getContact());
                }
            if (o.getDestination() != null)
                {
                    jgen.writeFieldName("destination");
                    jgen.writeString(o.getDestination());
                }
            jgen.writeEndObject();
        }
}
