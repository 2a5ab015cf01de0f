/*
 * Writes a TumblrResponse.ResponseWrapper as a JSON object holding at most a "user" field,
 * matching the one name TumblrResponse_ResponseWrapperDeserializer reads. The user goes through
 * jgen.writeObject, so its JSON form is decided by the generator's codec rather than by this
 * class.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.response.TumblrResponse;

import java.io.IOException;

public class TumblrResponse_ResponseWrapperSerializer extends StdSerializer<TumblrResponse.ResponseWrapper> {
    protected TumblrResponse_ResponseWrapperSerializer(Class<TumblrResponse.ResponseWrapper> t) {
        super(t);
    }

    public TumblrResponse_ResponseWrapperSerializer() {
        super(TumblrResponse.ResponseWrapper.class);
    }

    protected TumblrResponse_ResponseWrapperSerializer(JavaType type) {
        super(type);
    }

    protected TumblrResponse_ResponseWrapperSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(TumblrResponse.ResponseWrapper value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // A null user omits the key rather than writing null; value must be non-null since its
        // getter is called directly.
        if (value.getUser() != null) {
            jgen.writeFieldName("user");
            jgen.writeObject(value.getUser());
        }
        jgen.writeEndObject();
    }
}
