/*
 * Writes a FacebookProfilePhotoResponse for Jackson as an empty JSON object: serialize casts the
 * value and serializeFields emits only the opening and closing braces, so the output is {}
 * whatever the response holds. Because no field is read, a null value passed to serialize also
 * yields {}, while a value of another class fails at the cast.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.response.FacebookProfilePhotoResponse;

public class FacebookProfilePhotoResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookProfilePhotoResponse)value, jgen, provider);
    }

    protected FacebookProfilePhotoResponseSerializer(Class t) {
        super(t);
    }

    public FacebookProfilePhotoResponseSerializer() {
        super(FacebookProfilePhotoResponse.class);
    }

    protected FacebookProfilePhotoResponseSerializer(JavaType type) {
        super(type);
    }

    protected FacebookProfilePhotoResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.response.FacebookProfilePhotoResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
	   
        jgen.writeEndObject(); 
    }
}
