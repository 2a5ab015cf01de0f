/*
 * Serializes every Artist.LeaderBoards as {}, whatever it holds. serialize passes straight to
 * serializeFields, and the no-argument constructor sets the handled type to
 * Artist.LeaderBoards.class.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Artist;

public class Artist_LeaderBoardsSerializer extends StdSerializer<Artist.LeaderBoards> {

    public Artist_LeaderBoardsSerializer() {
        super(Artist.LeaderBoards.class);
    }

    protected Artist_LeaderBoardsSerializer(Class<Artist.LeaderBoards> t) {
        super(t);
    }

    protected Artist_LeaderBoardsSerializer(JavaType type) {
        super(type);
    }

    protected Artist_LeaderBoardsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    /**
     * serializeFields never reads object, so even a null argument here produces {} instead of
     * failing.
     */
    @Override
    public void serialize(Artist.LeaderBoards object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        serializeFields(object, jsonGenerator, serializerProvider);
    }

    // No fields are serialized; always writes an empty object.
    public void serializeFields(Artist.LeaderBoards object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        jsonGenerator.writeEndObject();
    }

}
