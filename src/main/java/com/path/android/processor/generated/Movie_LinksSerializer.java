/*
 * Writes a Movie.Links as a JSON object with up to six string fields, in the fixed order
 * alternate, reviews, cast, self, clips, similar. Each field is emitted only when its getter is
 * non-null, so nulls are dropped instead of written as JSON null. The names match those the Links
 * deserializer maps, so this output can be read back.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

import java.io.IOException;

public class Movie_LinksSerializer extends StdSerializer<Movie.Links> {

    protected Movie_LinksSerializer(Class<Movie.Links> t) {
        super(t);
    }
    public Movie_LinksSerializer() {
        super(Movie.Links.class);
    }

    protected Movie_LinksSerializer(JavaType type) {
        super(type);
    }

    protected Movie_LinksSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Movie.Links value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (value.getAlternate()!= null) {
            jsonGenerator.writeFieldName("alternate");
            jsonGenerator.writeString(value.getAlternate());
        }
        if (value.getReviews()!= null) {
            jsonGenerator.writeFieldName("reviews");
            jsonGenerator.writeString(value.getReviews());
        }
        if (value.getCast()!= null) {
            jsonGenerator.writeFieldName("cast");
            jsonGenerator.writeString(value.getCast());
        }
        if (value.getSelf()!= null) {
            jsonGenerator.writeFieldName("self");
            jsonGenerator.writeString(value.getSelf());
        }
        if (value.getClips()!= null) {
            jsonGenerator.writeFieldName("clips");
            jsonGenerator.writeString(value.getClips());
        }
        // Example: a Links with only self and similar set is written as
        // {"self":...,"similar":...}; with none set, the output is {}.
        if (value.getSimilar()!= null) {
            jsonGenerator.writeFieldName("similar");
            jsonGenerator.writeString(value.getSimilar());
        }
        jsonGenerator.writeEndObject();
    }
}
