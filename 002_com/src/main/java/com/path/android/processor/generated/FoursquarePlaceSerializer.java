/*
 * Turns a FoursquarePlace into a JSON object. serialize casts its argument and delegates to
 * writeFields, which writes id and name as strings and writes leaderboards and preferred through
 * writeObject. Any property whose getter returns null is skipped, so a place with every getter
 * null yields {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlaceSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Any other type fails with ClassCastException here, before the object is opened.
        writeFields((FoursquarePlace) modelObject, jgen, provider);
    }

    protected FoursquarePlaceSerializer(Class t) {
        super(t);
    }

    public FoursquarePlaceSerializer() {
        // Binds the handled type to FoursquarePlace when this class is created without arguments.
        super(FoursquarePlace.class);
    }

    protected FoursquarePlaceSerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlaceSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FoursquarePlace input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "id"
        if (input.getId() != null) {
            jgen.writeFieldName("id");
            jgen.writeString(input.getId());
        }

        // "name"
        if (input.getName() != null) {
            jgen.writeFieldName("name");
            jgen.writeString(input.getName());
        }

        // "leaderboards"
        if (input.getLeaderBoards() != null) {
            // The JSON key is the lowercase "leaderboards", while the getter is getLeaderBoards,
            // so readers must use the lowercase key.
            jgen.writeFieldName("leaderboards");
            // The nested value goes through the generator's codec, which picks its own serializer
            // for that type.
            jgen.writeObject(input.getLeaderBoards());

        }
        // "preferred"
        if (input.getPreferred() != null) {
            jgen.writeFieldName("preferred");
            jgen.writeObject(input.getPreferred());

        }
        // Closes the object opened at the start; every field write above must happen between the
        // two calls.
        jgen.writeEndObject();
    }
}
