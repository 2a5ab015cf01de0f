/*
 * Writes a Urls value as a JSON object holding at most the string key android, which is left out
 * when getAndroid returns null, giving {} in that case. This is the only key
 * Activity_UrlsDeserializer maps, so android values round-trip through the pair, while keys that
 * deserializer skipped on input are not reproduced.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity.Urls;

import java.io.IOException;

public class Activity_UrlsSerializer extends StdSerializer<Urls> {
    protected Activity_UrlsSerializer(Class<Urls> t){
        super(t);
    }

    public Activity_UrlsSerializer(){
        super(Urls.class);
    }

    protected Activity_UrlsSerializer(JavaType type) {
        super(type);
    }

    protected Activity_UrlsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Urls value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getAndroid() != null) {
            jgen.writeFieldName("android");
            jgen.writeString(value.getAndroid());
        }
        jgen.writeEndObject();
    }
}
