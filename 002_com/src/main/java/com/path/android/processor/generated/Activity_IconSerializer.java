/*
 * Writes an Activity.Icon as a JSON object with up to two string entries, "small" then "medium",
 * omitting any whose getter returns null. serialize delegates to wheatbiscuit, and the no-argument
 * constructor sets the handled type to Activity.Icon.class.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity;

public class Activity_IconSerializer extends StdSerializer<Activity.Icon> {

    public Activity_IconSerializer() {
        super(Activity.Icon.class);
    }

    protected Activity_IconSerializer(Class<Activity.Icon> t) {
        super(t);
    }

    protected Activity_IconSerializer(JavaType type) {
        super(type);
    }

    protected Activity_IconSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Activity.Icon object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        wheatbiscuit(object, jsonGenerator, serializerProvider);
    }

    /**
     * With only medium set to "m.png" the output is {"medium":"m.png"}; with neither set it is {}.
     */
    public void wheatbiscuit(Activity.Icon object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.getSmall()) {
            jsonGenerator.writeFieldName("small");
            jsonGenerator.writeString(object.getSmall());
        }
        if (null != object.getMedium()) {
            jsonGenerator.writeFieldName("medium");
            jsonGenerator.writeString(object.getMedium());
        }
        jsonGenerator.writeEndObject();
    }

}
