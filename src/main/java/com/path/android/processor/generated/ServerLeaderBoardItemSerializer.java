/*
 * Writes a ServerLeaderBoardItem as a JSON object, reading its public fields directly instead of
 * calling getters. serialize forwards to serializeFields, which writes movie_id, music_id and
 * book_id when each is non-null, then score unconditionally, then user_id when non-null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.ServerLeaderBoardItem;

public class ServerLeaderBoardItemSerializer extends StdSerializer<ServerLeaderBoardItem> {
    public ServerLeaderBoardItemSerializer() {
        super(ServerLeaderBoardItem.class);
    }

    protected ServerLeaderBoardItemSerializer(Class<ServerLeaderBoardItem> t) {
        super(t);
    }

    protected ServerLeaderBoardItemSerializer(JavaType type) {
        super(type);
    }

    protected ServerLeaderBoardItemSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(ServerLeaderBoardItem object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(ServerLeaderBoardItem object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.movieId != null) {
            jgen.writeFieldName("movie_id");
            jgen.writeString(object.movieId);
        }
        if(object.musicId != null) {
            jgen.writeFieldName("music_id");
            jgen.writeString(object.musicId);
        }
        if(object.bookId != null) {
            jgen.writeFieldName("book_id");
            jgen.writeString(object.bookId);
        }
        // score has no null check, so its key is always present, zero included. An item with
        // userId "u1", score 5 and no ids yields {"score":5,"user_id":"u1"}, and an item with only
        // a score of 0 yields {"score":0}.
        jgen.writeFieldName("score");
        jgen.writeNumber(object.score);
        if(object.userId != null) {
            jgen.writeFieldName("user_id");
            jgen.writeString(object.userId);
        }
        jgen.writeEndObject();
    }

}
