/*
 * Writes an Invite as a JSON object through Jackson's StdSerializer, with up to ten keys in the
 * fixed order history, id, updated, error_message, state, sms_native_message, apprequest_id,
 * method, contact, destination. Each key is written only when its getter returns non-null, so
 * absent values are left out rather than written as JSON null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;

import java.io.IOException;

public class InviteSerializer extends StdSerializer<Invite> {
    protected InviteSerializer(Class<Invite> t) {
        super(t);
    }

    public InviteSerializer() {
        super(Invite.class);
    }

    protected InviteSerializer(JavaType type) {
        super(type);
    }

    protected InviteSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    /**
     * String values go straight to writeString. History, updated, state, method and contact go
     * through writeObject, which hands them to the generator's codec, so their JSON form depends
     * on the serializers that codec finds for their types.
     */
    @Override
    public void serialize(Invite value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        // An Invite with only id "i1" and destination "d1" set produces
        // {"id":"i1","destination":"d1"}.
        if (value.getHistory() != null) {
            jsonGenerator.writeFieldName("history");
            jsonGenerator.writeObject(value.getHistory());
        }
        if (value.getId() != null) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(value.getId());
        }
        if (value.getUpdated() != null) {
            jsonGenerator.writeFieldName("updated");
            jsonGenerator.writeObject(value.getUpdated());
        }
        if (value.getErrorMessage() != null) {
            jsonGenerator.writeFieldName("error_message");
            jsonGenerator.writeString(value.getErrorMessage());
        }
        if (value.getState() != null) {
            jsonGenerator.writeFieldName("state");
            jsonGenerator.writeObject(value.getState());
        }
        if (value.getSmsNativeMessage() != null) {
            jsonGenerator.writeFieldName("sms_native_message");
            jsonGenerator.writeString(value.getSmsNativeMessage());
        }
        if (value.getApprequestId() != null) {
            jsonGenerator.writeFieldName("apprequest_id");
            jsonGenerator.writeString(value.getApprequestId());
        }
        if (value.getMethod() != null) {
            jsonGenerator.writeFieldName("method");
            jsonGenerator.writeObject(value.getMethod());
        }
        if (value.getContact() != null) {
            jsonGenerator.writeFieldName("contact");
            jsonGenerator.writeObject(value.getContact());
        }
        if (value.getDestination() != null) {
            jsonGenerator.writeFieldName("destination");
            jsonGenerator.writeString(value.getDestination());
        }
        jsonGenerator.writeEndObject();
    }
}
