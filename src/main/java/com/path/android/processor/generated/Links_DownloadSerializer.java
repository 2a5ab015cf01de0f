/*
 * Writes an Application.Links.Download as an empty JSON object.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Application;

import java.io.IOException;

public class Links_DownloadSerializer extends StdSerializer<Application.Links.Download>{
    protected Links_DownloadSerializer(Class<Application.Links.Download> t) {
        super(t);
    }

    public Links_DownloadSerializer() {
        super(Application.Links.Download.class);
    }

    protected Links_DownloadSerializer(JavaType type) {
        super(type);
    }

    protected Links_DownloadSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    public void serialize(final Application.Links.Download object, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // No getter is called, so the output is always {} whatever the object holds.
        jgen.writeStartObject();
        jgen.writeEndObject();
    }
}
