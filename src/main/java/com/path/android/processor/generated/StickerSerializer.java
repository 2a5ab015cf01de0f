/*
 * Writes a Sticker as a JSON object with up to three keys, id, orderIndex and url, read straight
 * from public fields. serialize forwards to serializeFields, which writes each non-null field
 * between the braces and drops null ones.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Sticker;

public class StickerSerializer extends StdSerializer<Sticker> {
    public StickerSerializer() {
        super(Sticker.class);
    }

    protected StickerSerializer(Class<Sticker> t) {
        super(t);
    }

    protected StickerSerializer(JavaType type) {
        super(type);
    }

    protected StickerSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(Sticker object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(Sticker object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.id != null) {
            jgen.writeFieldName("id");
            jgen.writeString(object.id);
        }
        if(object.orderIndex != null) {
            jgen.writeFieldName("orderIndex");
            // orderIndex goes through writeObject, so its form comes from the codec, while id and
            // url are always written as JSON strings. A sticker with id "s1" and no other fields
            // set yields {"id":"s1"}.
            jgen.writeObject(object.orderIndex);
        }
        if(object.url != null) {
            jgen.writeFieldName("url");
            jgen.writeString(object.url);
        }
        jgen.writeEndObject();
    }

}
