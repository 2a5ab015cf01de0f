/*
 * Writes a Cover.Moments as {"total":n}, where n is the total field passed to writeNumber. The key
 * is written on every call.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Cover;

import java.io.IOException;

public class Cover_MomentsSerializer extends StdSerializer {
    public Cover_MomentsSerializer() {
        super(Cover.Moments.class);
    }

    protected Cover_MomentsSerializer(Class c) {
        super(c);
    }

    protected Cover_MomentsSerializer(JavaType type) {
        super(type);
    }

    protected Cover_MomentsSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Cover.Moments and delegates. Any other type throws ClassCastException before
        // anything is written.
        serializeFields((Cover.Moments)(_valueGiven), gen0, provider);
    }

    /**
     * For example, total 12 produces {"total":12}. No other field is read and the provider
     * argument is unused.
     */
    public void serializeFields(Cover.Moments _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        gen0.writeFieldName("total");
        gen0.writeNumber(_valueGiven.total);
        gen0.writeEndObject();
    }
}
