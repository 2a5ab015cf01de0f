/*
 * Writes an ErrorFromServer as JSON for Jackson, mixing a getter with direct field reads: error,
 * reason and display_message appear only when non-null, in that order, and error_code is always
 * written last as a number. The field displayMessage is emitted under display_message and
 * errorCode under error_code, so the JSON keys do not follow the Java names.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.base.util.network.ErrorFromServer;

public class ErrorFromServerSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((ErrorFromServer)value, jgen, provider);
    }

    protected ErrorFromServerSerializer(Class t) {
        super(t);
    }

    public ErrorFromServerSerializer() {
        super(ErrorFromServer.class);
    }

    protected ErrorFromServerSerializer(JavaType type) {
        super(type);
    }

    protected ErrorFromServerSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(ErrorFromServer value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (value.getError() != null) {
            jgen.writeFieldName("error");
            jgen.writeString(value.getError());
        }

        if (value.reason!=null) {
            jgen.writeFieldName("reason");
            // reason goes through writeObject rather than writeString, so it may be any type the
            // generator's codec can render.
            jgen.writeObject(value.reason);
			   
        }

        if (value.displayMessage!=null) {
            jgen.writeFieldName("display_message");
            jgen.writeString(value.displayMessage);
			   
        }

        jgen.writeFieldName("error_code");
        // Written with no check, so every output carries error_code.
        jgen.writeNumber(value.errorCode);

        jgen.writeEndObject(); 
    }
}
