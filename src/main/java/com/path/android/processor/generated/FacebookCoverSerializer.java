/*
 * Writes a FacebookCover as JSON for Jackson: serialize casts the value and serializeFields emits
 * a single optional key. The Java field url is written under the key source, so a cover with url
 * set becomes {"source": <url>} and one with url null becomes {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.model.FacebookCover;

public class FacebookCoverSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookCover)value, jgen, provider);
    }

    protected FacebookCoverSerializer(Class t) {
        super(t);
    }

    public FacebookCoverSerializer() {
        super(FacebookCover.class);
    }

    protected FacebookCoverSerializer(JavaType type) {
        super(type);
    }

    protected FacebookCoverSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.model.FacebookCover value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.url!=null) {
            // The key differs from the field name; anything reading this JSON must look for
            // source, not url.
            jgen.writeFieldName("source");
            jgen.writeString(value.url);
			   
        }

        jgen.writeEndObject(); 
    }
}
