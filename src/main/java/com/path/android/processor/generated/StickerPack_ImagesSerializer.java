/*
 * Writes every StickerPack.Images value as an empty JSON object. serialize forwards to
 * serializeFields, which emits only the start and end braces and never reads the object it is
 * given.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.StickerPack;

public class StickerPack_ImagesSerializer extends StdSerializer<StickerPack.Images> {
    public StickerPack_ImagesSerializer() {
        super(StickerPack.Images.class);
    }

    protected StickerPack_ImagesSerializer(Class<StickerPack.Images> t) {
        super(t);
    }

    protected StickerPack_ImagesSerializer(JavaType type) {
        super(type);
    }

    protected StickerPack_ImagesSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(StickerPack.Images object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(StickerPack.Images object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Because the object is never dereferenced, any instance, whatever it holds, yields {} and
        // none of its state reaches the output.
        jgen.writeStartObject();
        jgen.writeEndObject();
    }

}
