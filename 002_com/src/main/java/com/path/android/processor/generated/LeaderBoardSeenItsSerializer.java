/*
 * Writes a LeaderBoardSeenIts as a JSON object with a numeric "total" and an optional "users"
 * value. serialize casts its argument and hands it to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.LeaderBoardSeenIts;
import java.io.IOException;

public class LeaderBoardSeenItsSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Throws ClassCastException for any value that is not a LeaderBoardSeenIts.
        writeFields((LeaderBoardSeenIts) o, jgen, provider);
    }

    protected LeaderBoardSeenItsSerializer(Class t) {
        super(t);
    }

    public LeaderBoardSeenItsSerializer() {
        super(LeaderBoardSeenIts.class);
    }

    protected LeaderBoardSeenItsSerializer(JavaType type) {
        super(type);
    }

    protected LeaderBoardSeenItsSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(LeaderBoardSeenIts o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // total has no null check, so it is present in every object. With total 0 and users
            // null, the result is {"total":0}.
            jgen.writeFieldName("total");
            jgen.writeNumber(o.getTotal());
            if (o.getUsers() != null)
                {
                    jgen.writeFieldName("users");
                    // users is handed to the generator's codec through writeObject, so its JSON
                    // shape comes from the codec's serializers.
                    jgen.writeObject(o.getUsers());
                }
            jgen.writeEndObject();
        }
}
