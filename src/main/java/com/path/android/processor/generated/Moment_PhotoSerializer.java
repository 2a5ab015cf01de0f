/*
 * Writes a Moment.Photo as a JSON object with one optional "photo" member, the shape
 * Moment_PhotoDeserializer reads back. A null photo gives {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class Moment_PhotoSerializer extends StdSerializer<Moment.Photo> {
    protected Moment_PhotoSerializer(Class<Moment.Photo> t) {
        super(t);
    }

    public Moment_PhotoSerializer() {
        super(Moment.Photo.class);
    }

    protected Moment_PhotoSerializer(JavaType type) {
        super(type);
    }

    protected Moment_PhotoSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment.Photo value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getPhoto() != null){
            jgen.writeFieldName("photo");
                // writeObject passes the photo to the generator's codec, which picks a serializer
                // by runtime type, so this class writes only the wrapping object.
                jgen.writeObject(value.getPhoto());
        }
        jgen.writeEndObject();
    }
}
