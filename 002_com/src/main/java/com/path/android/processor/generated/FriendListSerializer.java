/*
 * Serializes a FriendList into a JSON object of userId, written as a string, and friendIds,
 * written through writeObject. Each is written in that order and only when non-null. serialize
 * casts its argument and forwards it to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FriendList;

import java.io.IOException;

public class FriendListSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Other types throw ClassCastException.
        writeFields((FriendList) modelObject, jgen, provider);
    }

    protected FriendListSerializer(Class t) {
        super(t);
    }

    public FriendListSerializer() {
        // The handled type is FriendList.
        super(FriendList.class);
    }

    protected FriendListSerializer(JavaType type) {
        super(type);
    }

    protected FriendListSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FriendList input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "userId"
        if (input.getUserId() != null) {
            jgen.writeFieldName("userId");
            jgen.writeString(input.getUserId());
        }

        // "friendIds"
        if (input.getFriendIds() != null) {
            jgen.writeFieldName("friendIds");
            // The friendIds value is handed to the generator's codec, which decides how its
            // elements are written.
            jgen.writeObject(input.getFriendIds());

        }

        // A list with both getters returning null yields {}.
        jgen.writeEndObject();
    }
}
