/*
 * Writes a Button as a JSON object with up to two string keys, title and url, leaving out each one
 * whose getter returns null, so a Button with both null becomes {}. These are the same key names
 * that Activity_ButtonDeserializer maps to setTitle and setUrl, so output from this class reads
 * back through those setters.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity.Button;

import java.io.IOException;

public class Activity_ButtonSerializer extends StdSerializer<Button> {
    protected Activity_ButtonSerializer(Class<Button> t){
        super(t);
    }

    public Activity_ButtonSerializer(){
        super(Button.class);
    }

    protected Activity_ButtonSerializer(JavaType type) {
        super(type);
    }

    protected Activity_ButtonSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Button value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getTitle() != null) {
            jgen.writeFieldName("title");
            jgen.writeString(value.getTitle());
        }
        if(value.getUrl() != null) {
            jgen.writeFieldName("url");
            jgen.writeString(value.getUrl());
        }
        jgen.writeEndObject();
    }
}
