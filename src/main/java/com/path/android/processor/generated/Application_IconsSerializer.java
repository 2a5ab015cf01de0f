/*
 * Writes an Application.Icons as a JSON object holding at most one key, "feedIcon", which is
 * present only when getFeedIcon returns non-null; otherwise the result is {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Application;

import java.io.IOException;

public class Application_IconsSerializer extends StdSerializer<Application.Icons> {

    protected Application_IconsSerializer(Class<Application.Icons> t) {
        super(t);
    }

    /**
     * The public no-argument constructor fixes the handled type to Application.Icons.class; the
     * other constructors are protected.
     */
    public Application_IconsSerializer() {
        super(Application.Icons.class);
    }

    protected Application_IconsSerializer(JavaType type) {
        super(type);
    }

    protected Application_IconsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Application.Icons value, JsonGenerator jgen,
                          SerializerProvider provider)
            throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getFeedIcon() != null)
        {
            jgen.writeFieldName("feedIcon");
            // The icon object is not expanded here: writeObject passes it to the generator's
            // codec, which must be set or the call fails.
            jgen.writeObject(value.getFeedIcon());
        }
        jgen.writeEndObject();
    }

}
