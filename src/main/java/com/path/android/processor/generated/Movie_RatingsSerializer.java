/*
 * Writes a Movie.Ratings as a JSON object using the same snake_case names the Ratings deserializer
 * reads. The two rating strings are included only when non-null, while the two scores are always
 * written as numbers.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

import java.io.IOException;

public class Movie_RatingsSerializer extends StdSerializer<Movie.Ratings> {

    protected Movie_RatingsSerializer(Class<Movie.Ratings> t) {
        super(t);
    }
    public Movie_RatingsSerializer() {
        super(Movie.Ratings.class);
    }

    protected Movie_RatingsSerializer(JavaType type) {
        super(type);
    }

    protected Movie_RatingsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Movie.Ratings value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (value.getCriticsRating()!= null) {
            jsonGenerator.writeFieldName("critics_rating");
            jsonGenerator.writeString(value.getCriticsRating());
        }
        // The scores have no null check, so they always appear: with both rating strings null, the
        // output is still {"critics_score":n,"audience_score":m} with the current score values.
        jsonGenerator.writeFieldName("critics_score");
        jsonGenerator.writeNumber(value.getCriticsScore());
        if (value.getAudienceRating()!= null) {
            jsonGenerator.writeFieldName("audience_rating");
            jsonGenerator.writeString(value.getAudienceRating());
        }
        jsonGenerator.writeFieldName("audience_score");
        jsonGenerator.writeNumber(value.getAudienceScore());
        jsonGenerator.writeEndObject();
    }
}
