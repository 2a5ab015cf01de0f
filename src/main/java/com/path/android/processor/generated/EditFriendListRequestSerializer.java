/*
 * Writes an EditFriendListRequest as a JSON object: id with writeString and uids through the
 * codec's writeObject, with each key left out when its getter returns null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.request.EditFriendListRequest;

import java.io.IOException;

public class EditFriendListRequestSerializer extends StdSerializer<EditFriendListRequest> {
    protected EditFriendListRequestSerializer(Class<EditFriendListRequest> clazz) {
        super(clazz);
    }

    public EditFriendListRequestSerializer() {
        super(EditFriendListRequest.class);
    }

    protected EditFriendListRequestSerializer(JavaType type) {
        super(type);
    }

    protected EditFriendListRequestSerializer(Class<?> clazz, boolean raw) {
        super(clazz, raw);
    }

    @Override
    public void serialize(EditFriendListRequest value, JsonGenerator jGen, SerializerProvider provider) throws IOException, JsonGenerationException {

        jGen.writeStartObject();
        // With id "a" and uids null the output is {"id":"a"}; with both null it is {}.
        if (value.getId() != null) {
            jGen.writeFieldName("id");
            jGen.writeString(value.getId());
        }
        if (value.getUids() != null) {
            // uids goes through writeObject, so the generator must have a codec, or the call
            // throws.
            jGen.writeFieldName("uids");
            jGen.writeObject(value.getUids());
        }

        jGen.writeEndObject();
    }
}
