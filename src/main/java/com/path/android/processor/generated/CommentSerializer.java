/*
 * Writes a Comment as one JSON object, leaving out every property whose value is null. Plain
 * string properties use writeString, while locationSnapshot and sticker go through writeObject and
 * so are serialized by the generator's codec. The created time is read from the field directly
 * rather than through a getter and is written as a string of seconds, the form the matching
 * deserializer passes to setCreatedInSeconds.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Comment;

import java.io.IOException;

public class CommentSerializer extends StdSerializer<Comment> {
    protected CommentSerializer(Class<Comment> t) {
        super(t);
    }

    public CommentSerializer() {
        super(Comment.class);
    }

    protected CommentSerializer(JavaType type) {
        super(type);
    }

    protected CommentSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Comment value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // The object is always opened and closed, so a Comment with no values set serializes as
        // {}.
        jgen.writeStartObject();
        //id = field name
        if (value.getId() != null) {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
        }
        //body = field name
        if (value.getBody() != null) {
            jgen.writeFieldName("body");
            jgen.writeString(value.getBody());
        }
        //locationSnapshot = field name
        if (value.getLocationSnapshot() != null) {
            jgen.writeFieldName("locationSnapshot");
            // The nested snapshot is written by the codec, which must be able to serialize
            // LocationSnapshot.
            jgen.writeObject(value.getLocationSnapshot());
        }
        //created = field name
        if (value.created != null) {
            // Example: a created time of 1500 milliseconds after the epoch gives 1500 / 1000.0 =
            // 1.5, written as the JSON string "1.5" rather than a number.
            jgen.writeFieldName("created");
            // fractional seconds, as Comment.unparse writes them and setCreatedInSeconds reads them
            jgen.writeString(String.valueOf(value.created.getTime() / 1000.0d));
        }
        //sticker = field name
        if (value.getSticker() != null) {
            jgen.writeFieldName("sticker");
            // The sticker is written by the codec, the counterpart of GenericStickerDeserializer
            // on the read side.
            jgen.writeObject(value.getSticker());
        }
        //user_id = field name
        if (value.getUserId() != null) {
            jgen.writeFieldName("user_id");
            jgen.writeString(value.getUserId());
        }
        //moment_id = field name
        if (value.getMomentId() != null) {
            jgen.writeFieldName("moment_id");
            jgen.writeString(value.getMomentId());
        }
        //custom_id = field name
        if (value.getCustomId() != null) {
            jgen.writeFieldName("custom_id");
            jgen.writeString(value.getCustomId());
        }
        //location_id = field name
        if (value.getLocationId() != null) {
            jgen.writeFieldName("location_id");
            jgen.writeString(value.getLocationId());
        }
        // Keys come out in the same order as the index numbers in CommentDeserializer, although
        // the reader does not depend on the order.
        jgen.writeEndObject();
    }
}
