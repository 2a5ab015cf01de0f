/*
 * Writes a LeaderBoards value as a JSON object with up to two keys, "friends" and "global". Each
 * key is emitted only when its getter returns non-null, so an instance with both values null
 * becomes {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public  class FoursquarePlace_LeaderBoardsSerializer extends StdSerializer<FoursquarePlace.LeaderBoards> {

    protected FoursquarePlace_LeaderBoardsSerializer(Class<FoursquarePlace.LeaderBoards> t) {
        super(t);
    }

    public FoursquarePlace_LeaderBoardsSerializer() {
        super(FoursquarePlace.LeaderBoards.class);
    }

    protected FoursquarePlace_LeaderBoardsSerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean only selects the StdSerializer overload that accepts an untyped Class.
     */
    protected FoursquarePlace_LeaderBoardsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }


    @Override
    public void serialize(FoursquarePlace.LeaderBoards value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // Both values go through writeObject, so how friends and global are rendered is left to
        // the generator's codec rather than being fixed here.
        if(value.getFriends() != null){
            jgen.writeFieldName("friends");
            jgen.writeObject(value.getFriends());
        }
        if(value.getGlobal() != null){
            jgen.writeFieldName("global");
            jgen.writeObject(value.getGlobal());
        }
        jgen.writeEndObject();
    }
}
