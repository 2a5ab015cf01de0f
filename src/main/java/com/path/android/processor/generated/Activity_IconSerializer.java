/*
 * Writes an Icon as a JSON object with the string keys small and medium, each left out when its
 * getter returns null. The android key that Activity_IconDeserializer accepts is never written
 * here, so re-serializing an Icon emits only what getSmall and getMedium return.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity.Icon;

import java.io.IOException;

public class Activity_IconSerializer extends StdSerializer<Icon> {
    protected Activity_IconSerializer(Class<Icon> t){
        super(t);
    }

    public Activity_IconSerializer(){
        super(Icon.class);
    }

    protected Activity_IconSerializer(JavaType type) {
        super(type);
    }

    protected Activity_IconSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Icon value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getSmall() != null) {
            jgen.writeFieldName("small");
            jgen.writeString(value.getSmall());
        }
        if(value.getMedium() != null) {
            jgen.writeFieldName("medium");
            jgen.writeString(value.getMedium());
        }
        jgen.writeEndObject();
    }
}
