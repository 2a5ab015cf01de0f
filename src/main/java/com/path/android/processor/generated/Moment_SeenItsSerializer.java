/*
 * Writes a Moment.SeenIts as a JSON object through Jackson's StdSerializer hook: total always
 * appears, and users is added only when present, with its value handed to the generator's
 * writeObject.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class Moment_SeenItsSerializer extends StdSerializer<Moment.SeenIts> {
    protected Moment_SeenItsSerializer(Class<Moment.SeenIts> t) {
        super(t);
    }

    public Moment_SeenItsSerializer() {
        super(Moment.SeenIts.class);
    }

    protected Moment_SeenItsSerializer(JavaType type) {
        super(type);
    }

    protected Moment_SeenItsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment.SeenIts tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
            jsonGenerator.writeStartObject();
            // total is written with no null check, unlike users, so it appears in every object
            // this produces.
            jsonGenerator.writeFieldName("total"); jsonGenerator.writeNumber(tmp.getTotal());
            // A null users value leaves the key out entirely rather than writing a JSON null, so
            // readers must treat a missing users as absent.
            if (tmp.getUsers() != null) {
                jsonGenerator.writeFieldName("users"); jsonGenerator.writeObject(tmp.getUsers());
            }
            jsonGenerator.writeEndObject();
        }
}
