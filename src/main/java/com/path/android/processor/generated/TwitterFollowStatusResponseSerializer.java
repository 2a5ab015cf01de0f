/*
 * Writes a TwitterFollowStatusResponse as a JSON object containing "relationship" only when it is
 * non-null; the nested object goes to jgen.writeObject, so the generator's codec selects how the
 * Relationship is written.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.twitter.response.TwitterFollowStatusResponse;

import java.io.IOException;

public class TwitterFollowStatusResponseSerializer extends StdSerializer<TwitterFollowStatusResponse> {
    protected TwitterFollowStatusResponseSerializer(Class<TwitterFollowStatusResponse> t) {
        super(t);
    }

    public TwitterFollowStatusResponseSerializer() {
        super(TwitterFollowStatusResponse.class);
    }

    protected TwitterFollowStatusResponseSerializer(JavaType type) {
        super(type);
    }

    protected TwitterFollowStatusResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(TwitterFollowStatusResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // Omitting a null relationship makes the output {}, which the deserializer reads back
        // without calling the setter. value itself must be non-null.
        if (value.getRelationship() != null) {
            jgen.writeFieldName("relationship");
            jgen.writeObject(value.getRelationship());
        }
        jgen.writeEndObject();
    }
}
