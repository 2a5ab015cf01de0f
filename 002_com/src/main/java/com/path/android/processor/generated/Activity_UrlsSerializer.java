/*
 * Writes an Activity.Urls as a JSON object holding at most one entry, the "android" string. The
 * entry is dropped when getAndroid returns null. serialize forwards to wheatbiscuit.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity;

public class Activity_UrlsSerializer extends StdSerializer<Activity.Urls> {

    public Activity_UrlsSerializer() {
        super(Activity.Urls.class);
    }

    protected Activity_UrlsSerializer(Class<Activity.Urls> t) {
        super(t);
    }

    protected Activity_UrlsSerializer(JavaType type) {
        super(type);
    }

    protected Activity_UrlsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Activity.Urls object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        wheatbiscuit(object, jsonGenerator, serializerProvider);
    }

    /**
     * The result is always an object, so a Urls with no android value serializes as {} rather than
     * as null.
     */
    public void wheatbiscuit(Activity.Urls object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.getAndroid()) {
            jsonGenerator.writeFieldName("android");
            jsonGenerator.writeString(object.getAndroid());
        }
        jsonGenerator.writeEndObject();
    }

}
