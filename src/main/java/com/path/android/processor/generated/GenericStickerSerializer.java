/*
 * Writes a GenericSticker as a JSON object with the same snake_case keys that
 * GenericStickerDeserializer reads, so that deserializer can parse the output back. The five
 * numeric members are written every time, while pack_id, sticker_id and base_url are left out when
 * their getters return null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.stickers.GenericSticker;

import java.io.IOException;

public class GenericStickerSerializer extends StdSerializer<GenericSticker> {
    protected GenericStickerSerializer(Class<GenericSticker> t) {
        super(t);
    }

    public GenericStickerSerializer() {
        super(GenericSticker.class);
    }

    protected GenericStickerSerializer(JavaType t) {
        super(t);
    }

    protected GenericStickerSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(GenericSticker obj, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        jsonGenerator.writeFieldName("comment_width");
        jsonGenerator.writeNumber(obj.getCommentWidth());
        jsonGenerator.writeFieldName("height");
        jsonGenerator.writeNumber(obj.getHeight());
        // is_directional is taken from _getJsonIsDirectional and written as a number, matching the
        // int the deserializer passes to _setJsonIsDirectional.
        jsonGenerator.writeFieldName("is_directional");
        jsonGenerator.writeNumber(obj._getJsonIsDirectional());
        jsonGenerator.writeFieldName("width");
        jsonGenerator.writeNumber(obj.getWidth());
        if(obj.getPackId() != null) {
            jsonGenerator.writeFieldName("pack_id");
            jsonGenerator.writeString(obj.getPackId());
        }
        if(obj.getStickerId() != null) {
            jsonGenerator.writeFieldName("sticker_id");
            jsonGenerator.writeString(obj.getStickerId());
        }
        // comment_height comes after the string members, so output keys are not grouped by type;
        // readers that match by name, like the deserializer, are unaffected.
        jsonGenerator.writeFieldName("comment_height");
        jsonGenerator.writeNumber(obj.getCommentHeight());
        if(obj.getBaseUrl() != null) {
            jsonGenerator.writeFieldName("base_url");
            jsonGenerator.writeString(obj.getBaseUrl());
        }
        jsonGenerator.writeEndObject();
    }
}
