/*
 * Writes a FamilyFriendsResponse as JSON for Jackson; serialize casts the value and
 * serializeFields emits an object with no keys, so every instance comes out as {} whatever it
 * holds. The value is never read after the cast, so a null passed here still produces {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FamilyFriendsResponse;

public class FamilyFriendsResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A value of another class throws ClassCastException at this cast.
        serializeFields((FamilyFriendsResponse)value, jgen, provider);
    }

    protected FamilyFriendsResponseSerializer(Class t) {
        super(t);
    }

    public FamilyFriendsResponseSerializer() {
        super(FamilyFriendsResponse.class);
    }

    protected FamilyFriendsResponseSerializer(JavaType type) {
        super(type);
    }

    protected FamilyFriendsResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.path.response2.FamilyFriendsResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
	   
        jgen.writeEndObject(); 
    }
}
