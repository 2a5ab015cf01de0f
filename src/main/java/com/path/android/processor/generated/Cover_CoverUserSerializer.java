/*
 * Writes a Cover.CoverUser as a JSON object that holds at most one key, "id", taken from the id
 * field. A null id gives {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Cover;

import java.io.IOException;

public class Cover_CoverUserSerializer extends StdSerializer {
    public Cover_CoverUserSerializer() {
        super(Cover.CoverUser.class);
    }

    protected Cover_CoverUserSerializer(Class c) {
        super(c);
    }

    protected Cover_CoverUserSerializer(JavaType type) {
        super(type);
    }

    protected Cover_CoverUserSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Cover.CoverUser and delegates. Any other type throws ClassCastException.
        serializeFields((Cover.CoverUser)(_valueGiven), gen0, provider);
    }

    /**
     * For example, id "u9" writes {"id":"u9"}. A null CoverUser throws NullPointerException when
     * id is read, after the object has been opened. The provider argument is unused.
     */
    public void serializeFields(Cover.CoverUser _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.id != null) {
        gen0.writeFieldName("id");
        gen0.writeString(_valueGiven.id);
        }
        gen0.writeEndObject();
    }
}
