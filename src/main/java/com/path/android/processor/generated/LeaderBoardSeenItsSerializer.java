/*
 * Writes a LeaderBoardSeenIts as a JSON object. total is always present as a number. users appears
 * only when non-null and is handed to writeObject, so its form comes from the generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.LeaderBoardSeenIts;

import java.io.IOException;

public class LeaderBoardSeenItsSerializer extends StdSerializer<LeaderBoardSeenIts>{
    protected LeaderBoardSeenItsSerializer(Class<LeaderBoardSeenIts> t) {
        super(t);
    }

    public LeaderBoardSeenItsSerializer() {
        super(LeaderBoardSeenIts.class);
    }

    protected LeaderBoardSeenItsSerializer(JavaType type) {
        super(type);
    }

    protected LeaderBoardSeenItsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    public void serialize(final LeaderBoardSeenIts object, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // There is no null check, so total appears in every output, even when it is zero.
        jgen.writeFieldName("total");
        jgen.writeNumber(object.getTotal());
        if (object.getUsers() != null) {
            jgen.writeFieldName("users");
            jgen.writeObject(object.getUsers());
        }
        jgen.writeEndObject();
    }
}
