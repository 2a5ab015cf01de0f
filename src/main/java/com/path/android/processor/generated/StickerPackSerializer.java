/*
 * Serializes a StickerPack into one JSON object. It reads some properties straight from fields
 * (id, subTitle, orderIndex, images) and others through getters (title, artistUrl, descriptions).
 * serialize delegates to serializeFields, which writes each non-null property in turn between the
 * braces and leaves out null ones instead of writing JSON null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.StickerPack;

public class StickerPackSerializer extends StdSerializer<StickerPack> {
    public StickerPackSerializer() {
        super(StickerPack.class);
    }

    protected StickerPackSerializer(Class<StickerPack> t) {
        super(t);
    }

    protected StickerPackSerializer(JavaType type) {
        super(type);
    }

    protected StickerPackSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(StickerPack object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(StickerPack object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.id != null) {
            jgen.writeFieldName("id");
            jgen.writeString(object.id);
        }
        if(object.subTitle != null) {
            jgen.writeFieldName("subTitle");
            jgen.writeString(object.subTitle);
        }
        if(object.getTitle() != null) {
            jgen.writeFieldName("title");
            jgen.writeString(object.getTitle());
        }
        if(object.getArtistUrl() != null) {
            jgen.writeFieldName("artistUrl");
            jgen.writeString(object.getArtistUrl());
        }
        if(object.orderIndex != null) {
            jgen.writeFieldName("orderIndex");
            // orderIndex and images go through writeObject, so their JSON shape comes from the
            // codec's serializer for their types. images stays a nested value under its own key
            // and is not flattened into this object.
            jgen.writeObject(object.orderIndex);
        }
        if(object.getDescriptions() != null) {
            // getDescriptions is written under the singular key description; the output carries
            // the key, not the getter name.
            jgen.writeFieldName("description");
            jgen.writeObject(object.getDescriptions());
        }
        if(object.images != null) {
            jgen.writeFieldName("images");
            jgen.writeObject(object.images);
        }
        jgen.writeEndObject();
    }

}
