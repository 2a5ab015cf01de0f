/*
 * Writes a FacebookResponse.Error as JSON for Jackson by reading its message, code and type fields
 * directly and writing each under the same name, in that order, only when it is non-null. All
 * three go through writeString, so each is text in the output; an error with only message set
 * becomes {"message": ...} alone.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.response.FacebookResponse;

public class FacebookResponse_ErrorSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookResponse.Error)value, jgen, provider);
    }

    protected FacebookResponse_ErrorSerializer(Class t) {
        super(t);
    }

    public FacebookResponse_ErrorSerializer() {
        super(FacebookResponse.Error.class);
    }

    protected FacebookResponse_ErrorSerializer(JavaType type) {
        super(type);
    }

    protected FacebookResponse_ErrorSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.response.FacebookResponse.Error value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.message!=null) {
            jgen.writeFieldName("message");
            jgen.writeString(value.message);
			   
        }

        if (value.code!=null) {
            jgen.writeFieldName("code");
            // code is passed to writeString, so it is written as a JSON string, not a number, and
            // a consumer parsing the output must read it as text.
            jgen.writeString(value.code);
			   
        }

        if (value.type!=null) {
            jgen.writeFieldName("type");
            jgen.writeString(value.type);
			   
        }

        jgen.writeEndObject(); 
    }
}
