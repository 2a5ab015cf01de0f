/*
 * Turns a StickerPack.StickerImageSet into a JSON object of image URL properties. serialize
 * delegates to serializeFields, which writes each non-null property between the braces. Keys have
 * their own spelling: buttonImageURL and baseURL use an upper-case URL, and buttonimageunowned is
 * entirely lower-case, so renaming a field leaves its key unchanged.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.StickerPack;

public class StickerPack_StickerImageSetSerializer extends StdSerializer<StickerPack.StickerImageSet> {
    public StickerPack_StickerImageSetSerializer() {
        super(StickerPack.StickerImageSet.class);
    }

    protected StickerPack_StickerImageSetSerializer(Class<StickerPack.StickerImageSet> t) {
        super(t);
    }

    protected StickerPack_StickerImageSetSerializer(JavaType type) {
        super(type);
    }

    protected StickerPack_StickerImageSetSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(StickerPack.StickerImageSet object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(StickerPack.StickerImageSet object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.buttonImageUrl != null) {
            jgen.writeFieldName("buttonImageURL");
            // The three button image properties use writeObject and take their shape from the
            // codec, while baseURL is always written as a plain JSON string through writeString.
            jgen.writeObject(object.buttonImageUrl);
        }
        if(object.getBaseUrl() != null) {
            jgen.writeFieldName("baseURL");
            jgen.writeString(object.getBaseUrl());
        }
        if(object.buttonSelectedImageUrl != null) {
            jgen.writeFieldName("buttonSelectedImageURL");
            jgen.writeObject(object.buttonSelectedImageUrl);
        }
        if(object.buttonImageUnowned != null) {
            jgen.writeFieldName("buttonimageunowned");
            jgen.writeObject(object.buttonImageUnowned);
        }
        jgen.writeEndObject();
    }

}
