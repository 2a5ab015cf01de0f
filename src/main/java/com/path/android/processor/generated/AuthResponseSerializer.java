/*
 * Writes an AuthResponse as a JSON object using the same seven keys AuthResponseDeserializer
 * reads, in the same order. Each key appears only when its getter is non-null. Six values are
 * written as strings, and the photo is passed to writeObject.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.AuthResponse;

import java.io.IOException;

public class AuthResponseSerializer extends StdSerializer<AuthResponse> {

    protected AuthResponseSerializer(Class<AuthResponse> t) {
        super(t);
    }

    public AuthResponseSerializer() {
        super(AuthResponse.class);
    }

    protected AuthResponseSerializer(JavaType type) {
        super(type);
    }

    protected AuthResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(AuthResponse value, JsonGenerator jgen,
                          SerializerProvider provider)
            throws IOException, JsonGenerationException {
        // value itself is dereferenced before any check, so it must be non-null.
        jgen.writeStartObject();
        if(value.getId() != null)
        {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
        }
        // The key is "messaging_user_id" while the getter is getJabberId. The deserializer maps
        // the same key back through setJabberId, so renaming either side breaks the round trip.
        if(value.getJabberId() != null)
        {
            jgen.writeFieldName("messaging_user_id");
            jgen.writeString(value.getJabberId());
        }
        if(value.getFirstName() != null)
        {
            jgen.writeFieldName("first_name");
            jgen.writeString(value.getFirstName());
        }
        if(value.getUsername() != null)
        {
            jgen.writeFieldName("username");
            jgen.writeString(value.getUsername());
        }
        if(value.getOauthToken() != null)
        {
            jgen.writeFieldName("oauth_token");
            jgen.writeString(value.getOauthToken());
        }
        if(value.getLastName() != null)
        {
            jgen.writeFieldName("last_name");
            jgen.writeString(value.getLastName());
        }
        // The photo goes to writeObject, which relies on the generator's codec to turn the nested
        // object into JSON.
        if(value.getPhoto() != null)
        {
            jgen.writeFieldName("photo");
            jgen.writeObject(value.getPhoto());
        }
        jgen.writeEndObject();
    }

}
