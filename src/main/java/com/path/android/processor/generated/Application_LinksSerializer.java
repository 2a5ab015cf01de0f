/*
 * Writes an Application.Links as a JSON object with no keys. serialize opens the object and closes
 * it at once, so any instance becomes {} and none of its getters are read.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Application;

import java.io.IOException;

public class Application_LinksSerializer extends StdSerializer<Application.Links> {

    protected Application_LinksSerializer(Class<Application.Links> t) {
        super(t);
    }

    public Application_LinksSerializer() {
        super(Application.Links.class);
    }

    protected Application_LinksSerializer(JavaType type) {
        super(type);
    }

    /**
     * Forwards to the StdSerializer constructor that takes an unparameterized Class<?>, for
     * callers that have no Class<Application.Links>.
     */
    protected Application_LinksSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Application.Links value, JsonGenerator jgen,
                          SerializerProvider provider)
            throws IOException, JsonGenerationException {
        // The start and end calls must stay paired.
        jgen.writeStartObject();
        jgen.writeEndObject();
    }

}
