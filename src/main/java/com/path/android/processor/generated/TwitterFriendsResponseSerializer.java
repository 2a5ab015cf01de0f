/*
 * Writes a TwitterFriendsResponse as an empty JSON object: serialize emits only the start and end
 * markers and reads nothing from the value, so any response becomes {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.twitter.response.TwitterFriendsResponse;

import java.io.IOException;

public class TwitterFriendsResponseSerializer extends StdSerializer<TwitterFriendsResponse> {

    protected TwitterFriendsResponseSerializer(Class<TwitterFriendsResponse> t) {
        super(t);
    }

    /**
     * The public no-argument constructor binds the handled type to TwitterFriendsResponse.
     */
    public TwitterFriendsResponseSerializer() {
        super(TwitterFriendsResponse.class);
    }

    protected TwitterFriendsResponseSerializer(JavaType type) {
        super(type);
    }

    /**
     * Accepts an untyped Class; the boolean only selects this StdSerializer constructor.
     */
    protected TwitterFriendsResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(TwitterFriendsResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        jgen.writeEndObject();
    }
}
