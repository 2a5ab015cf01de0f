/*
 * Writes an Emotion as a JSON object with the camelCase keys timestampMs, userId and user. userId
 * and user are left out when null; timestampMs is written on every call.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Emotion;

import java.io.IOException;

public class EmotionSerializer extends StdSerializer<Emotion> {
    protected EmotionSerializer(Class<Emotion> clazz) {
        super(clazz);
    }

    public EmotionSerializer() {
        super(Emotion.class);
    }

    protected EmotionSerializer(JavaType type) {
        super(type);
    }

    protected EmotionSerializer(Class<?> clazz, boolean raw) {
        super(clazz, raw);
    }

    @Override
    public void serialize(Emotion value, JsonGenerator jGen, SerializerProvider provider) throws IOException, JsonGenerationException {

        jGen.writeStartObject();
        // There is no null check here, and writeObject writes a JSON null for a null value, so the
        // timestampMs key is always present.
        jGen.writeFieldName("timestampMs");
        jGen.writeObject(value.getTimestampMs());
        if (value.getUserId() != null) {
            jGen.writeFieldName("userId");
            jGen.writeString(value.getUserId());
        }
        // user goes through writeObject, so its shape depends on the serializer the generator's
        // codec uses for that type.
        if (value.getUser() != null) {
            jGen.writeFieldName("user");
            jGen.writeObject(value.getUser());
        }

        jGen.writeEndObject();
    }
}
