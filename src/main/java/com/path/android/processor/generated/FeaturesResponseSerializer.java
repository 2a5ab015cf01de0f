/*
 * Writes a FeaturesResponse as JSON for Jackson: serialize casts the value and serializeFields
 * wraps the features field under a features key, or writes {} when that field is null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response.FeaturesResponse;

public class FeaturesResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FeaturesResponse)value, jgen, provider);
    }

    protected FeaturesResponseSerializer(Class t) {
        super(t);
    }

    public FeaturesResponseSerializer() {
        super(FeaturesResponse.class);
    }

    protected FeaturesResponseSerializer(JavaType type) {
        super(type);
    }

    protected FeaturesResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.path.response.FeaturesResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.features!=null) {
            jgen.writeFieldName("features");
            // The nested value is handed to the generator's codec. If that codec has a serializer
            // registered for the field's type, the inner object takes the shape that serializer
            // writes; otherwise the codec's default rules apply.
            jgen.writeObject(value.features);
			   
        }

        jgen.writeEndObject(); 
    }
}
