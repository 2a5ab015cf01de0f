/*
 * Writes an Activity.Icon.AndroidIcon as a JSON object that holds only its small and medium
 * strings, with each key written only when its getter returns non-null; the constructors just give
 * the type to StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity;

import java.io.IOException;

public class Icon_AndroidIconSerializer extends StdSerializer<Activity.Icon.AndroidIcon> {
    protected Icon_AndroidIconSerializer(Class<Activity.Icon.AndroidIcon> t) {
        super(t);
    }

    public Icon_AndroidIconSerializer() {
        super(Activity.Icon.AndroidIcon.class);
    }

    protected Icon_AndroidIconSerializer(JavaType type) {
        super(type);
    }

    protected Icon_AndroidIconSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    /**
     * Key order is small, then medium. An icon with both null becomes {}, and one with only medium
     * "m.png" becomes {"medium":"m.png"}.
     */
    @Override
    public void serialize(Activity.Icon.AndroidIcon value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (value.getSmall() != null) {
            jsonGenerator.writeFieldName("small");
            jsonGenerator.writeString(value.getSmall());
        }
        if (value.getMedium() != null) {
            jsonGenerator.writeFieldName("medium");
            jsonGenerator.writeString(value.getMedium());
        }
        jsonGenerator.writeEndObject();
    }
}
