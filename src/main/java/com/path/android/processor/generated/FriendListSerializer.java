/*
 * Writes a FriendList as a JSON object with "userId" as a string and "friendIds" through
 * writeObject. Each key is written only when non-null, so an instance with both values null
 * becomes {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FriendList;

import java.io.IOException;

public  class FriendListSerializer extends StdSerializer<FriendList> {

    protected FriendListSerializer(Class<FriendList> t) {
        super(t);
    }

    public FriendListSerializer() {
        super(FriendList.class);
    }

    protected FriendListSerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean only selects the StdSerializer overload that accepts an untyped Class.
     */
    protected FriendListSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }


    @Override
    public void serialize(FriendList value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getUserId() != null){
            jgen.writeFieldName("userId");
            jgen.writeString(value.getUserId());
        }
        if(value.getFriendIds() != null){
            jgen.writeFieldName("friendIds");
            // writeObject leaves the layout of the id collection to the generator's codec, unlike
            // userId, which is written as plain text.
            jgen.writeObject(value.getFriendIds());
        }
        jgen.writeEndObject();
    }
}
