/*
 * Writes a FriendGroup as a JSON object whose keys are wire names rather than getter names:
 * lastVersion becomes "v", friendIds becomes "friend_ids" and availableSpace becomes "available".
 * "v" is always written as a number. The other three are written through writeObject, and only
 * when non-null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FriendGroup;

import java.io.IOException;

public  class FriendGroupSerializer extends StdSerializer<FriendGroup> {

    protected FriendGroupSerializer(Class<FriendGroup> t) {
        super(t);
    }

    public FriendGroupSerializer() {
        super(FriendGroup.class);
    }

    protected FriendGroupSerializer(JavaType type) {
        super(type);
    }

    protected FriendGroupSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }


    @Override
    public void serialize(FriendGroup value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // Unconditional, so "v" is the first key of every output object.
        jgen.writeFieldName("v");
        jgen.writeNumber(value.getLastVersion());
        if(value.getFriendIds() != null){
            jgen.writeFieldName("friend_ids");
            jgen.writeObject(value.getFriendIds());
        }
        if(value.getCount() != null){
            jgen.writeFieldName("count");
            jgen.writeObject(value.getCount());
        }
        if(value.getAvailableSpace() != null){
            // The key is "available", not the getter's name, so readers must look for "available".
            jgen.writeFieldName("available");
            jgen.writeObject(value.getAvailableSpace());
        }
        jgen.writeEndObject();
    }
}
