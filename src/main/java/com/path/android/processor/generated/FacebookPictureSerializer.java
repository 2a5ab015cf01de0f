/*
 * Writes a FacebookPicture for Jackson as an empty JSON object: serialize casts the value and
 * serializeFields opens and closes the object without reading any field, so every picture becomes
 * {}. The cast is the only check on the value; an object of another class throws
 * ClassCastException, and a null passes through to produce {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.model.FacebookPicture;

public class FacebookPictureSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookPicture)value, jgen, provider);
    }

    protected FacebookPictureSerializer(Class t) {
        super(t);
    }

    public FacebookPictureSerializer() {
        super(FacebookPicture.class);
    }

    protected FacebookPictureSerializer(JavaType type) {
        super(type);
    }

    protected FacebookPictureSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.model.FacebookPicture value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
	   
        jgen.writeEndObject(); 
    }
}
