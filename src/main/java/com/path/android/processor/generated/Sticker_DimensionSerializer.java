/*
 * Writes a Sticker.Dimension as a JSON object with exactly two numeric keys, height then width,
 * taken from the getters and written with writeNumber; serialize simply forwards to
 * serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Sticker;

public class Sticker_DimensionSerializer extends StdSerializer<Sticker.Dimension> {
    public Sticker_DimensionSerializer() {
        super(Sticker.Dimension.class);
    }

    protected Sticker_DimensionSerializer(Class<Sticker.Dimension> t) {
        super(t);
    }

    protected Sticker_DimensionSerializer(JavaType type) {
        super(type);
    }

    protected Sticker_DimensionSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(Sticker.Dimension object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(Sticker.Dimension object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        // Neither value is null-checked, so both keys always appear, even when they are zero. A
        // dimension with height 64 and width 32 yields {"height":64,"width":32}.
        jgen.writeFieldName("height");
        jgen.writeNumber(object.getHeight());

        jgen.writeFieldName("width");
        jgen.writeNumber(object.getWidth());

        jgen.writeEndObject();
    }

}
