/*
 * Turns an Invite into a JSON object of up to ten keys. serialize casts its argument and hands it
 * to writeFields, which writes the keys in a fixed order and skips each one whose getter returns
 * null. String getters go through writeString. The others (history, updated, state, method,
 * contact) go through writeObject, which passes them to the generator's codec, so their shape
 * depends on the serializers that codec knows.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;
import java.io.IOException;

public class InviteSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Casting fails with ClassCastException for any value that is not an Invite. A null value
        // fails with NullPointerException at the first getter call in writeFields.
        writeFields((Invite) o, jgen, provider);
    }

    protected InviteSerializer(Class t) {
        super(t);
    }

    public InviteSerializer() {
        super(Invite.class);
    }

    protected InviteSerializer(JavaType type) {
        super(type);
    }

    protected InviteSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    /**
     * Key order in the output follows the order of the checks below. An Invite with only id "a1"
     * and destination "d" becomes {"id":"a1","destination":"d"}.
     */
    public void writeFields(Invite o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            if (o.getHistory() != null)
                {
                    jgen.writeFieldName("history");
                    jgen.writeObject(o.getHistory());
                }
            if (o.getId() != null)
                {
                    jgen.writeFieldName("id");
                    jgen.writeString(o.getId());
                }
            if (o.getUpdated() != null)
                {
                    jgen.writeFieldName("updated");
                    jgen.writeObject(o.getUpdated());
                }
            // The wire names error_message, sms_native_message and apprequest_id are snake_case
            // while their getters are camelCase. Renaming either side here changes the keys that
            // readers of this JSON see.
            if (o.getErrorMessage() != null)
                {
                    jgen.writeFieldName("error_message");
                    jgen.writeString(o.getErrorMessage());
                }
            if (o.getState() != null)
                {
                    jgen.writeFieldName("state");
                    jgen.writeObject(o.getState());
                }
            if (o.getSmsNativeMessage() != null)
                {
                    jgen.writeFieldName("sms_native_message");
                    jgen.writeString(o.getSmsNativeMessage());
                }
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
