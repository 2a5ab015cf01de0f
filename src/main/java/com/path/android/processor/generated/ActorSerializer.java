/*
 * Writes an Actor as a JSON object, reading its fields directly rather than through getters. "id",
 * "name" and "provider" are written as strings. "seen_its" and "leaderboards" go through
 * writeObject, so the generator's codec serializes those nested values. serialize delegates to
 * serializeFields, and any field that is null is left out along with its key.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Actor;

public class ActorSerializer extends StdSerializer<Actor> {

    public ActorSerializer() {
        super(Actor.class);
    }

    protected ActorSerializer(Class<Actor> t) {
        super(t);
    }

    protected ActorSerializer(JavaType type) {
        super(type);
    }

    protected ActorSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Actor object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        serializeFields(object, jsonGenerator, serializerProvider);
    }

    /**
     * object must be non-null, since each field is read from it after the opening brace is
     * written. An Actor with only name "Ann" gives {"name":"Ann"}.
     */
    public void serializeFields(Actor object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.id) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(object.id);
        }
        if (null != object.seenIts) {
            // The key is "seen_its" although the field is seenIts.
            jsonGenerator.writeFieldName("seen_its");
            jsonGenerator.writeObject(object.seenIts);
        }
        if (null != object.name) {
            jsonGenerator.writeFieldName("name");
            jsonGenerator.writeString(object.name);
        }
        if (null != object.provider) {
            jsonGenerator.writeFieldName("provider");
            jsonGenerator.writeString(object.provider);
        }
        // The nested value is written by whatever serializer the codec has for its type.
        if (null != object.leaderboards) {
            jsonGenerator.writeFieldName("leaderboards");
            jsonGenerator.writeObject(object.leaderboards);
        }
        jsonGenerator.writeEndObject();
    }

}
