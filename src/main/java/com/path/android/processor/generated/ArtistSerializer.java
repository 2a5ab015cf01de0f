/*
 * Writes an Artist as a JSON object from its fields. "itunes_id" and "name" are strings, and
 * "leaderboards" is passed to writeObject for the generator's codec to write. Each entry is
 * omitted when its field is null. serialize delegates to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Artist;

public class ArtistSerializer extends StdSerializer<Artist> {

    public ArtistSerializer() {
        super(Artist.class);
    }

    protected ArtistSerializer(Class<Artist> t) {
        super(t);
    }

    protected ArtistSerializer(JavaType type) {
        super(type);
    }

    protected ArtistSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Artist object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        serializeFields(object, jsonGenerator, serializerProvider);
    }

    /**
     * An Artist with only name "X" and itunesId "9" gives {"itunes_id":"9","name":"X"}, with
     * itunes_id first because it is checked first.
     */
    public void serializeFields(Artist object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.itunesId) {
            jsonGenerator.writeFieldName("itunes_id");
            jsonGenerator.writeString(object.itunesId);
        }
        if (null != object.name) {
            jsonGenerator.writeFieldName("name");
            jsonGenerator.writeString(object.name);
        }
        // The field is leaderBoards but the key is all lower case, "leaderboards".
        if (null != object.leaderBoards) {
            jsonGenerator.writeFieldName("leaderboards");
            jsonGenerator.writeObject(object.leaderBoards);
        }
        jsonGenerator.writeEndObject();
    }

}
