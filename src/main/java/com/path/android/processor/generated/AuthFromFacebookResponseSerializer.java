/*
 * Writes an AuthFromFacebookResponse as a JSON object with at most one entry, "authResponse". That
 * entry is omitted when getAuthResponse returns null. serialize delegates to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.AuthFromFacebookResponse;

public class AuthFromFacebookResponseSerializer extends StdSerializer<AuthFromFacebookResponse> {

    public AuthFromFacebookResponseSerializer() {
        super(AuthFromFacebookResponse.class);
    }

    protected AuthFromFacebookResponseSerializer(Class<AuthFromFacebookResponse> t) {
        super(t);
    }

    protected AuthFromFacebookResponseSerializer(JavaType type) {
        super(type);
    }

    protected AuthFromFacebookResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(AuthFromFacebookResponse object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        serializeFields(object, jsonGenerator, serializerProvider);
    }

    /**
     * The nested auth response goes through writeObject, so the codec's serializer for its type
     * produces the inner object. A response with nothing set gives {}.
     */
    public void serializeFields(AuthFromFacebookResponse object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.getAuthResponse()) {
            jsonGenerator.writeFieldName("authResponse");
            jsonGenerator.writeObject(object.getAuthResponse());
        }
        jsonGenerator.writeEndObject();
    }

}
