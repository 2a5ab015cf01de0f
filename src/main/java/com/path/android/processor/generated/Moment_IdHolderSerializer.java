/*
 * Writes a Moment.IdHolder as a JSON object with one optional "id" member, which is the form
 * Moment_IdHolderDeserializer reads back as a string. A null id gives {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class Moment_IdHolderSerializer extends StdSerializer<Moment.IdHolder> {
    protected Moment_IdHolderSerializer(Class<Moment.IdHolder> t) {
        super(t);
    }

    public Moment_IdHolderSerializer() {
        super(Moment.IdHolder.class);
    }

    protected Moment_IdHolderSerializer(JavaType type) {
        super(type);
    }

    protected Moment_IdHolderSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment.IdHolder value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getId() != null){
            jgen.writeFieldName("id");
                // The id is written directly as a JSON string rather than through the codec, so an
                // id of abc produces {"id":"abc"}.
                jgen.writeString(value.getId());
        }
        jgen.writeEndObject();
    }
}
