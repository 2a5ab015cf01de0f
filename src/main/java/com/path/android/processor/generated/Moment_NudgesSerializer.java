/*
 * Writes a Moment.Nudges as a JSON object whose single optional member carries getNudges under the
 * key "users", not "nudges". When getNudges returns null, the result is {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class Moment_NudgesSerializer extends StdSerializer<Moment.Nudges> {
    protected Moment_NudgesSerializer(Class<Moment.Nudges> t) {
        super(t);
    }

    public Moment_NudgesSerializer() {
        super(Moment.Nudges.class);
    }

    protected Moment_NudgesSerializer(JavaType type) {
        super(type);
    }

    protected Moment_NudgesSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment.Nudges value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getNudges() != null){
            // Anything reading this output must look for "users", so changing this key changes the
            // wire format. The value goes through writeObject, and the generator's codec picks its
            // serializer.
            jgen.writeFieldName("users");
                jgen.writeObject(value.getNudges());
        }
        jgen.writeEndObject();
    }
}
