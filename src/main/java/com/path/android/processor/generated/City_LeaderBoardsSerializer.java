/*
 * Writes every City.LeaderBoards as the empty JSON object {}. serializeFields opens and closes the
 * object without reading the value, so none of its fields reach the output.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.City;

import java.io.IOException;

public class City_LeaderBoardsSerializer extends StdSerializer {
    public City_LeaderBoardsSerializer() {
        super(City.LeaderBoards.class);
    }

    protected City_LeaderBoardsSerializer(Class c) {
        super(c);
    }

    protected City_LeaderBoardsSerializer(JavaType type) {
        super(type);
    }

    protected City_LeaderBoardsSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // The cast still runs, so a value of another type throws ClassCastException even though
        // nothing from it is written. A null argument passes the cast and also yields {}.
        serializeFields((City.LeaderBoards)(_valueGiven), gen0, provider);
    }

    public void serializeFields(City.LeaderBoards _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        gen0.writeEndObject();
    }
}
