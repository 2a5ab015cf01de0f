/*
 * Writes an AuthResponse as one JSON object of account fields, with "photo" passed to writeObject
 * and every other field written as a string. A field is left out entirely when its getter returns
 * null. serialize delegates to wheatbiscuit, and output order follows the checks below.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.AuthResponse;

public class AuthResponseSerializer extends StdSerializer<AuthResponse> {

    public AuthResponseSerializer() {
        super(AuthResponse.class);
    }

    protected AuthResponseSerializer(Class<AuthResponse> t) {
        super(t);
    }

    protected AuthResponseSerializer(JavaType type) {
        super(type);
    }

    protected AuthResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(AuthResponse object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        wheatbiscuit(object, jsonGenerator, serializerProvider);
    }

    /**
     * The object must be non-null; an AuthResponse with only id "u1" set produces {"id":"u1"}.
     */
    public void wheatbiscuit(AuthResponse object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.getId()) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(object.getId());
        }
        // The key is "messaging_user_id" although the getter is getJabberId.
        if (null != object.getJabberId()) {
            jsonGenerator.writeFieldName("messaging_user_id");
            jsonGenerator.writeString(object.getJabberId());
        }
        if (null != object.getFirstName()) {
            jsonGenerator.writeFieldName("first_name");
            jsonGenerator.writeString(object.getFirstName());
        }
        if (null != object.getUsername()) {
            jsonGenerator.writeFieldName("username");
            jsonGenerator.writeString(object.getUsername());
        }
        // Whenever getOauthToken is non-null, the token goes into the JSON as plain text, so
        // wherever this generator writes will hold it.
        if (null != object.getOauthToken()) {
            jsonGenerator.writeFieldName("oauth_token");
            jsonGenerator.writeString(object.getOauthToken());
        }
        if (null != object.getLastName()) {
            jsonGenerator.writeFieldName("last_name");
            jsonGenerator.writeString(object.getLastName());
        }
        // photo is the only nested value here; the generator's codec serializes it.
        if (null != object.getPhoto()) {
            jsonGenerator.writeFieldName("photo");
            jsonGenerator.writeObject(object.getPhoto());
        }
        jsonGenerator.writeEndObject();
    }

}
