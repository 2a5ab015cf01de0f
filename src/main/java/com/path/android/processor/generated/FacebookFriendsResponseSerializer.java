/*
 * Writes a FacebookFriendsResponse as JSON for Jackson: serialize casts the value to that class
 * and serializeFields emits an object with a data key when getData returns non-null, and an empty
 * object otherwise.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.response.FacebookFriendsResponse;

public class FacebookFriendsResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookFriendsResponse)value, jgen, provider);
    }

    protected FacebookFriendsResponseSerializer(Class t) {
        super(t);
    }

    public FacebookFriendsResponseSerializer() {
        super(FacebookFriendsResponse.class);
    }

    protected FacebookFriendsResponseSerializer(JavaType type) {
        super(type);
    }

    protected FacebookFriendsResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.response.FacebookFriendsResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.getData()!=null) {
            jgen.writeFieldName("data");
            // The data value is rendered by the generator's codec through writeObject, so a
            // collection becomes a JSON array of whatever that codec produces for each element;
            // without a codec on the generator only simple types can be written.
            jgen.writeObject(value.getData());
			   
        }

        jgen.writeEndObject(); 
    }
}
