/*
 * Serializes a StickersResponse as a JSON object holding its sticker packs and stickers. serialize
 * forwards to serializeFields, which writes stickerPacks and then stickers between the braces,
 * each only when its getter returns non-null. With both unset the output is {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.StickersResponse;

public class StickersResponseSerializer extends StdSerializer<StickersResponse> {
    public StickersResponseSerializer() {
        super(StickersResponse.class);
    }

    protected StickersResponseSerializer(Class<StickersResponse> t) {
        super(t);
    }

    protected StickersResponseSerializer(JavaType type) {
        super(type);
    }

    protected StickersResponseSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(StickersResponse object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(StickersResponse object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.getStickerPacks() != null) {
            jgen.writeFieldName("stickerPacks");
            // writeObject hands each value to the generator's codec, so the nested content is
            // written by whichever serializers the codec chooses, not by this class.
            jgen.writeObject(object.getStickerPacks());
        }
        if(object.getStickers() != null) {
            jgen.writeFieldName("stickers");
            jgen.writeObject(object.getStickers());
        }
        jgen.writeEndObject();
    }

}
