/*
 * Writes a FacebookUser as JSON for Jackson: serialize casts the value and serializeFields writes
 * id, first_name, path_friends and last_name in that order, each only when non-null. The names
 * come from getters, while path_friends is read as a field. The camel-case getters map to
 * snake_case keys, so getFirstName feeds first_name and getLastName feeds last_name.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.model.FacebookUser;

public class FacebookUserSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookUser)value, jgen, provider);
    }

    protected FacebookUserSerializer(Class t) {
        super(t);
    }

    public FacebookUserSerializer() {
        super(FacebookUser.class);
    }

    protected FacebookUserSerializer(JavaType type) {
        super(type);
    }

    protected FacebookUserSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.model.FacebookUser value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.getId()!=null) {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
			   
        }

        if (value.getFirstName()!=null) {
            jgen.writeFieldName("first_name");
            jgen.writeString(value.getFirstName());
			   
        }

        if (value.path_friends!=null) {
            jgen.writeFieldName("path_friends");
            // path_friends is the only value passed to writeObject, so the generator's codec
            // decides its JSON shape; the other three are written as plain strings.
            jgen.writeObject(value.path_friends);
			   
        }

        if (value.getLastName()!=null) {
            jgen.writeFieldName("last_name");
            jgen.writeString(value.getLastName());
			   
        }

        jgen.writeEndObject(); 
    }
}
