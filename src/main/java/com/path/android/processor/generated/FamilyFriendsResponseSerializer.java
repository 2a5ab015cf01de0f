/*
 * Serializes a FamilyFriendsResponse as an empty JSON object: serialize opens and closes the
 * object and reads none of the instance's values, so friends, family and status do not appear in
 * the output. The public no-argument constructor binds the serializer to FamilyFriendsResponse;
 * the protected ones pass other type forms to StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FamilyFriendsResponse;

import java.io.IOException;

public class FamilyFriendsResponseSerializer extends StdSerializer<FamilyFriendsResponse> {

protected FamilyFriendsResponseSerializer(Class<FamilyFriendsResponse> t) {
    super(t);
}

public FamilyFriendsResponseSerializer() {
    super(FamilyFriendsResponse.class);
}

protected FamilyFriendsResponseSerializer(JavaType type) {
    super(type);
}

/**
 * The boolean only selects the StdSerializer constructor that accepts an untyped Class.
 */
protected FamilyFriendsResponseSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
}

@Override public void serialize(FamilyFriendsResponse tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
    jsonGenerator.writeStartObject();
        jsonGenerator.writeEndObject();
  }
}
