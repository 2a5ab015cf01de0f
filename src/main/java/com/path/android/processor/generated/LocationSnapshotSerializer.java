/*
 * Writes a LocationSnapshot as a JSON object with one optional "location" key. serialize casts the
 * value and calls writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.LocationSnapshot;
import java.io.IOException;

public class LocationSnapshotSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Throws ClassCastException for any value that is not a LocationSnapshot.
        writeFields((LocationSnapshot) o, jgen, provider);
    }

    protected LocationSnapshotSerializer(Class t) {
        super(t);
    }

    public LocationSnapshotSerializer() {
        super(LocationSnapshot.class);
    }

    protected LocationSnapshotSerializer(JavaType type) {
        super(type);
    }

    protected LocationSnapshotSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(LocationSnapshot o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // The public location field is read directly. A null field leaves {}; otherwise
            // writeObject hands the value to the generator's codec to render.
            if (o.location != null)
                {
                    jgen.writeFieldName("location");
                    jgen.writeObject(o.location);
                }
            jgen.writeEndObject();
        }
}
