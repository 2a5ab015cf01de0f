/*
 * Writes a FoursquarePlace.LeaderBoards as a JSON object holding friends and then global. Each is
 * omitted when null and otherwise handed to writeObject. serialize casts its argument and
 * delegates to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_LeaderBoardsSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Throws ClassCastException for anything that is not a LeaderBoards.
        writeFields((FoursquarePlace.LeaderBoards) modelObject, jgen, provider);
    }

    protected FoursquarePlace_LeaderBoardsSerializer(Class t) {
        super(t);
    }

    public FoursquarePlace_LeaderBoardsSerializer() {
        // Binds the handled type to FoursquarePlace.LeaderBoards.
        super(FoursquarePlace.LeaderBoards.class);
    }

    protected FoursquarePlace_LeaderBoardsSerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlace_LeaderBoardsSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FoursquarePlace.LeaderBoards input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "friends"
        if (input.getFriends() != null) {
            jgen.writeFieldName("friends");
            // The generator's codec serializes the friends value, so that value's own serializer
            // decides its structure.
            jgen.writeObject(input.getFriends());

        }

        // "global"
        if (input.getGlobal() != null) {
            jgen.writeFieldName("global");
            jgen.writeObject(input.getGlobal());

        }
        // If both getters return null, the result is the empty object {}.
        jgen.writeEndObject();
    }
}
