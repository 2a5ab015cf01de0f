/*
 * Writes a TumblrResponse as a JSON object with one optional "response" field, passing the wrapper
 * to jgen.writeObject so the generator's codec chooses how it is written.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.response.TumblrResponse;

import java.io.IOException;

public class TumblrResponseSerializer extends StdSerializer<TumblrResponse> {
    protected TumblrResponseSerializer(Class<TumblrResponse> t) {
        super(t);
    }

    public TumblrResponseSerializer() {
        super(TumblrResponse.class);
    }

    protected TumblrResponseSerializer(JavaType type) {
        super(type);
    }

    protected TumblrResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(TumblrResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // A null wrapper omits the key instead of writing null, and the deserializer then never
        // calls the setter. value itself is dereferenced here, so it must be non-null.
        if (value.getResponseWrapper() != null) {
            jgen.writeFieldName("response");
            jgen.writeObject(value.getResponseWrapper());
        }
        jgen.writeEndObject();
    }
}
