/*
 * Writes a LifeImportProgressResponse as a JSON object with the keys message, percentage and
 * state, in that order. serialize casts the argument and calls writeFields. message and state are
 * left out when null; percentage has no null check.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.LifeImportProgressResponse;
import java.io.IOException;

public class LifeImportProgressResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Throws ClassCastException for values of any other type.
        writeFields((LifeImportProgressResponse) o, jgen, provider);
    }

    protected LifeImportProgressResponseSerializer(Class t) {
        super(t);
    }

    public LifeImportProgressResponseSerializer() {
        super(LifeImportProgressResponse.class);
    }

    protected LifeImportProgressResponseSerializer(JavaType type) {
        super(type);
    }

    protected LifeImportProgressResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(LifeImportProgressResponse o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            if (o.getMessage() != null)
                {
                    jgen.writeFieldName("message");
                    jgen.writeString(o.getMessage());
                }
            // Because percentage is written unconditionally, a response with null message and null
            // state still yields an object that holds only "percentage".
            jgen.writeFieldName("percentage");
            jgen.writeNumber(o.getPercentage());
            if (o.getState() != null)
                {
                    jgen.writeFieldName("state");
                    // state goes through writeObject, so its JSON form depends on the generator's
                    // codec.
                    jgen.writeObject(o.getState());
                }
            jgen.writeEndObject();
        }
}
