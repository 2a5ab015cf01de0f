package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Bookmark;

import java.io.IOException;

/**
 * Writes a Bookmark as a JSON object, omitting null properties.
 */
public class BookmarkSerializer extends StdSerializer<Bookmark> {
    protected BookmarkSerializer(Class<Bookmark> t) {
        super(t);
    }

    public BookmarkSerializer() {
        super(Bookmark.class);
    }

    protected BookmarkSerializer(JavaType type) {
        super(type);
    }

    protected BookmarkSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Bookmark value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        //query = field name
        if (value.getQuery() != null) {
            jgen.writeFieldName("query");
            jgen.writeString(value.getQuery());
        }
        //type = field name
        if (value.getType() != null) {
            jgen.writeFieldName("type");
            // type is read back with getValueAsString, so it round-trips only if it serializes as
            // a JSON string.
            jgen.writeObject(value.getType());
        }
        jgen.writeEndObject();
    }
}
