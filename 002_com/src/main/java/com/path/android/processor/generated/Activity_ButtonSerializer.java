/*
 * Writes an Activity.Button as a JSON object with at most two string entries, "title" then "url",
 * leaving out each one whose getter returns null. serialize hands straight to wheatbiscuit, and
 * the no-argument constructor ties the handled type to Activity.Button.class.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity;

public class Activity_ButtonSerializer extends StdSerializer<Activity.Button> {

    public Activity_ButtonSerializer() {
        super(Activity.Button.class);
    }

    protected Activity_ButtonSerializer(Class<Activity.Button> t) {
        super(t);
    }

    protected Activity_ButtonSerializer(JavaType type) {
        super(type);
    }

    protected Activity_ButtonSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Activity.Button object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        wheatbiscuit(object, jsonGenerator, serializerProvider);
    }

    /**
     * A button whose title and url are both null still yields the empty object {}, not JSON null.
     * A null Button fails on its first getter after the opening brace is written.
     */
    public void wheatbiscuit(Activity.Button object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.getTitle()) {
            jsonGenerator.writeFieldName("title");
            jsonGenerator.writeString(object.getTitle());
        }
        if (null != object.getUrl()) {
            jsonGenerator.writeFieldName("url");
            jsonGenerator.writeString(object.getUrl());
        }
        jsonGenerator.writeEndObject();
    }

}
