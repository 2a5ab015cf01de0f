/*
 * Writes a TwitterFollowStatusResponse.Relationship as a JSON object with optional "source" and
 * "target" fields, in that order, each handed to jgen.writeObject so the generator's codec picks
 * the User representation. The names match those
 * TwitterFollowStatusResponse_RelationshipDeserializer reads.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.twitter.response.TwitterFollowStatusResponse;

import java.io.IOException;

public class TwitterFollowStatusResponse_RelationshipSerializer extends StdSerializer<TwitterFollowStatusResponse.Relationship> {
    protected TwitterFollowStatusResponse_RelationshipSerializer(Class<TwitterFollowStatusResponse.Relationship> t) {
        super(t);
    }

    public TwitterFollowStatusResponse_RelationshipSerializer() {
        super(TwitterFollowStatusResponse.Relationship.class);
    }

    protected TwitterFollowStatusResponse_RelationshipSerializer(JavaType type) {
        super(type);
    }

    protected TwitterFollowStatusResponse_RelationshipSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(TwitterFollowStatusResponse.Relationship value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // Each field is written only when non-null, so a Relationship with just a target produces
        // {"target": ...} and the deserializer then never calls setSource. value must be non-null.
        if (value.getSource() != null) {
            jgen.writeFieldName("source");
            jgen.writeObject(value.getSource());
        }
        if (value.getTarget() != null) {
            jgen.writeFieldName("target");
            jgen.writeObject(value.getTarget());
        }
        jgen.writeEndObject();
    }
}
