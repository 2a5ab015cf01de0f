/*
 * Writes a LifeImportProgressResponse as a JSON object. message is written as a string when
 * non-null. percentage is written as a number every time. state is written last, only when
 * non-null, through writeObject.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.LifeImportProgressResponse;

import java.io.IOException;

public class LifeImportProgressResponseSerializer extends StdSerializer<LifeImportProgressResponse>{
    protected LifeImportProgressResponseSerializer(Class<LifeImportProgressResponse> t) {
        super(t);
    }

    public LifeImportProgressResponseSerializer() {
        super(LifeImportProgressResponse.class);
    }

    protected LifeImportProgressResponseSerializer(JavaType type) {
        super(type);
    }

    protected LifeImportProgressResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    public void serialize(final LifeImportProgressResponse object, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if (object.getMessage() != null) {
            jgen.writeFieldName("message");
            jgen.writeString(object.getMessage());
        }
        // percentage has no null check, so it appears in every output, even when it is zero.
        jgen.writeFieldName("percentage");
        jgen.writeNumber(object.getPercentage());
        if (object.getState() != null) {
            jgen.writeFieldName("state");
            // state goes through writeObject, so its JSON form depends on its runtime type and the
            // codec. The deserializer reads it back with getValueAsString.
            jgen.writeObject(object.getState());
        }
        jgen.writeEndObject();
    }
}
