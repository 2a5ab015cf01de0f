/*
 * Writes a FacebookPicture.Data as JSON for Jackson: serialize casts the value and serializeFields
 * writes is_silhouette unconditionally and then url when it is non-null. A data object with
 * isSilhouette true and no url comes out as {"is_silhouette":true}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.model.FacebookPicture;

public class FacebookPicture_DataSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookPicture.Data)value, jgen, provider);
    }

    protected FacebookPicture_DataSerializer(Class t) {
        super(t);
    }

    public FacebookPicture_DataSerializer() {
        super(FacebookPicture.Data.class);
    }

    protected FacebookPicture_DataSerializer(JavaType type) {
        super(type);
    }

    protected FacebookPicture_DataSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.model.FacebookPicture.Data value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        jgen.writeFieldName("is_silhouette");
        // Always written, with no null check, so every output carries is_silhouette as its first
        // key, holding true or false.
        jgen.writeBoolean(value.isSilhouette);

        if (value.url!=null) {
            jgen.writeFieldName("url");
            jgen.writeString(value.url);
			   
        }

        jgen.writeEndObject(); 
    }
}
