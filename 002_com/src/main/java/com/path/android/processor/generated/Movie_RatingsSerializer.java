/*
 * Writes a Movie.Ratings value as a JSON object for Jackson: serialize casts the value and
 * delegates to serializeFields, which writes the two ratings as optional strings and the two
 * scores as numbers under snake_case keys.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

public class Movie_RatingsSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // A value of any other class fails here with ClassCastException.
        serializeFields((Movie.Ratings) obj, g, provider);
    }

    protected Movie_RatingsSerializer(Class clazz) {
        super(clazz);
    }

    public Movie_RatingsSerializer() {
        super(Movie.Ratings.class);
    }

    protected Movie_RatingsSerializer(JavaType type) {
        super(type);
    }

    protected Movie_RatingsSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.Movie.Ratings instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        if (instance.getCriticsRating() != null) {
            g.writeFieldName("critics_rating");
            g.writeString(instance.getCriticsRating());
        }

        // The score is written with no null check, so critics_score is emitted unconditionally;
        // with a null critics rating and a score of 85, the object begins {"critics_score":85.
        g.writeFieldName("critics_score");
        g.writeNumber(instance.getCriticsScore());
        if (instance.getAudienceRating() != null) {
            g.writeFieldName("audience_rating");
            g.writeString(instance.getAudienceRating());
        }

        g.writeFieldName("audience_score");
        g.writeNumber(instance.getAudienceScore());
        g.writeEndObject();
    }
}
