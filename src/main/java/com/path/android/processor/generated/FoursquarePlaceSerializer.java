/*
 * Turns a FoursquarePlace into one JSON object by checking six getters in a fixed order and
 * writing only the non-null ones. String properties use writeString. leaderboards and preferred go
 * through writeObject, so their nested form is left to the codec. An instance with every getter
 * returning null serializes to {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlaceSerializer extends StdSerializer<FoursquarePlace> {

    protected FoursquarePlaceSerializer(Class<FoursquarePlace> t) {
        super(t);
    }

    public FoursquarePlaceSerializer() {
        super(FoursquarePlace.class);
    }

    protected FoursquarePlaceSerializer(JavaType javaType) {
        super(javaType);
    }

    protected FoursquarePlaceSerializer(Class<?> aClass, boolean b) {
        super(aClass, b);
    }

    @Override
    public void serialize(FoursquarePlace foursquarePlace, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (foursquarePlace.getId() != null) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(foursquarePlace.getId());
        }
        if (foursquarePlace.getName() != null) {
            jsonGenerator.writeFieldName("name");
            jsonGenerator.writeString(foursquarePlace.getName());
        }
        if (foursquarePlace.getShortUrl() != null) {
            jsonGenerator.writeFieldName("shortUrl");
            jsonGenerator.writeString(foursquarePlace.getShortUrl());
        }
        if (foursquarePlace.getLeaderBoards() != null) {
            // The key is all lower-case "leaderboards" while the getter is getLeaderBoards;
            // readers of this JSON expect the lower-case key.
            jsonGenerator.writeFieldName("leaderboards");
            jsonGenerator.writeObject(foursquarePlace.getLeaderBoards());
        }
        if (foursquarePlace.getPreferred() != null) {
            // preferred is written with writeObject rather than writeString, so its JSON type
            // follows the value's runtime class.
            jsonGenerator.writeFieldName("preferred");
            jsonGenerator.writeObject(foursquarePlace.getPreferred());
        }
        if (foursquarePlace.getLastRequestId() != null) {
            // The key carries a leading underscore ("_lastRequestId"), so it differs from the
            // getter name; any reader must use this exact spelling.
            jsonGenerator.writeFieldName("_lastRequestId");
            jsonGenerator.writeString(foursquarePlace.getLastRequestId());
        }
        jsonGenerator.writeEndObject();
    }
}
