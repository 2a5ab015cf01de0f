/*
 * Writes a Response as a JSON object for Jackson, emitting a fixed subset of its properties in a
 * fixed order and leaving out any whose getter returns null. Nested values go through writeObject
 * to the generator's codec, while moment_id is written directly as a string. The public
 * no-argument constructor binds the serializer to Response, and the others only pass type
 * information to StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.Response;

import java.io.IOException;

public class ResponseSerializer extends StdSerializer<Response> {
    protected ResponseSerializer(Class<Response> t) {
        super(t);
    }

    public ResponseSerializer() {
        this(Response.class);
    }

    protected ResponseSerializer(JavaType type) {
        super(type);
    }

    protected ResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Response value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // value is dereferenced without a null check, so serialize must be given a non-null
        // Response.
        jgen.writeStartObject();

        // Every block follows one pattern: skip a null property, otherwise write its name and then
        // its value, so a non-null but empty collection still appears.
        if(value.getInvite() != null) {
            jgen.writeFieldName("invite");
            jgen.writeObject(value.getInvite());
        }

        if(value.getMusic() != null) {
            jgen.writeFieldName("music");
            jgen.writeObject(value.getMusic());
        }

        if(value.getPlaces() != null) {
            jgen.writeFieldName("places");
            jgen.writeObject(value.getPlaces());
        }

        if(value.getMoments() != null) {
            jgen.writeFieldName("moments");
            jgen.writeObject(value.getMoments());
        }

        // Several names written here are camelCase, such as sortedUserIds, deletedMoments and
        // userIds, while moment_id below keeps its underscore.
        if(value.getSortedUserIds() != null) {
            jgen.writeFieldName("sortedUserIds");
            jgen.writeObject(value.getSortedUserIds());
        }

        if(value.getArtists() != null) {
            jgen.writeFieldName("artists");
            jgen.writeObject(value.getArtists());
        }

        if(value.getAuthors() != null) {
            jgen.writeFieldName("authors");
            jgen.writeObject(value.getAuthors());
        }

        if(value.getCover() != null) {
            jgen.writeFieldName("cover");
            jgen.writeObject(value.getCover());
        }

        if(value.getDeletedMoments() != null) {
            jgen.writeFieldName("deletedMoments");
            jgen.writeObject(value.getDeletedMoments());
        }

        if(value.getLocations() != null) {
            jgen.writeFieldName("locations");
            jgen.writeObject(value.getLocations());
        }

        if(value.getCities() != null) {
            jgen.writeFieldName("cities");
            jgen.writeObject(value.getCities());
        }

        if(value.getSearch() != null) {
            jgen.writeFieldName("search");
            jgen.writeObject(value.getSearch());
        }

        if(value.getUserIds() != null) {
            jgen.writeFieldName("userIds");
            jgen.writeObject(value.getUserIds());
        }

        if(value.getActors() != null) {
            jgen.writeFieldName("actors");
            jgen.writeObject(value.getActors());
        }

        if(value.getFriendListMap() != null) {
            jgen.writeFieldName("friendListMap");
            jgen.writeObject(value.getFriendListMap());
        }

        // writeString writes the String itself without going through the codec.
        if(value.getMomentId() != null) {
            jgen.writeFieldName("moment_id");
            jgen.writeString(value.getMomentId());
        }

        if(value.getUser() != null) {
            jgen.writeFieldName("user");
            jgen.writeObject(value.getUser());
        }


        // Closes the object opened above; with every property null the output is {}.
        jgen.writeEndObject();
    }
}
