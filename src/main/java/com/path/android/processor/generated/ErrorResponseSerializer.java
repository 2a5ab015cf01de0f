/*
 * Writes an ErrorResponse for Jackson as a JSON object holding at most one key: serialize casts
 * the value and serializeFields adds error_type only when getErrorType returns non-null, otherwise
 * the result is {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response.ErrorResponse;

public class ErrorResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((ErrorResponse)value, jgen, provider);
    }

    protected ErrorResponseSerializer(Class t) {
        super(t);
    }

    public ErrorResponseSerializer() {
        super(ErrorResponse.class);
    }

    protected ErrorResponseSerializer(JavaType type) {
        super(type);
    }

    protected ErrorResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.path.response.ErrorResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.getErrorType()!=null) {
            jgen.writeFieldName("error_type");
            // writeObject hands the value to the generator's codec, so its JSON form depends on
            // how that codec renders the type returned by getErrorType.
            jgen.writeObject(value.getErrorType());
			   
        }

        jgen.writeEndObject(); 
    }
}
