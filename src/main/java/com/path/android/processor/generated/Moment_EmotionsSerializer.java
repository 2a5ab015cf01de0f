/*
 * Writes a Moment.Emotions as a JSON object with up to two members, "users" and then "current".
 * Each is written only when its getter returns non-null, so when both are null the result is {}.
 * Both values go through writeObject, so their JSON form depends on whatever serializers the
 * generator's codec finds for their runtime types.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class Moment_EmotionsSerializer extends StdSerializer<Moment.Emotions> {
    protected Moment_EmotionsSerializer(Class<Moment.Emotions> t) {
        super(t);
    }

    public Moment_EmotionsSerializer() {
        super(Moment.Emotions.class);
    }

    protected Moment_EmotionsSerializer(JavaType type) {
        super(type);
    }

    protected Moment_EmotionsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment.Emotions value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getUsers() != null){
            jgen.writeFieldName("users");
                jgen.writeObject(value.getUsers());
        }

        // This check is independent of the users check, so a value with only current set produces
        // {"current":...} with no users key.
        if(value.getCurrent() != null){
            jgen.writeFieldName("current");
                jgen.writeObject(value.getCurrent());
        }
        jgen.writeEndObject();
    }
}
