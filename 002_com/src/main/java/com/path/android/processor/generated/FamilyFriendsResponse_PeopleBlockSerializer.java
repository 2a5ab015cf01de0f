/*
 * Writes a FamilyFriendsResponse.PeopleBlock as a JSON object for Jackson: serialize casts and
 * delegates to serializeFields, which emits users and then people_ids, each only when its getter
 * returns non-null. Both values go through writeObject, so the generator's codec renders their
 * contents; a block with neither set becomes {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FamilyFriendsResponse;

public class FamilyFriendsResponse_PeopleBlockSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FamilyFriendsResponse.PeopleBlock)value, jgen, provider);
    }

    protected FamilyFriendsResponse_PeopleBlockSerializer(Class t) {
        super(t);
    }

    public FamilyFriendsResponse_PeopleBlockSerializer() {
        super(FamilyFriendsResponse.PeopleBlock.class);
    }

    protected FamilyFriendsResponse_PeopleBlockSerializer(JavaType type) {
        super(type);
    }

    protected FamilyFriendsResponse_PeopleBlockSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.path.response2.FamilyFriendsResponse.PeopleBlock value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.getUsers()!=null) {
            jgen.writeFieldName("users");
            // writeObject needs a codec on the generator for anything beyond simple types such as
            // strings, numbers and booleans, as when the generator comes from an ObjectMapper.
            jgen.writeObject(value.getUsers());
			   
        }

        if (value.getPeopleIds()!=null) {
            jgen.writeFieldName("people_ids");
            jgen.writeObject(value.getPeopleIds());
			   
        }

        jgen.writeEndObject(); 
    }
}
