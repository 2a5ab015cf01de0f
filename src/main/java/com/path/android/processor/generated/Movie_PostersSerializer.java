/*
 * Writes a Movie.Posters as a JSON object with its four string fields thumbnail, detailed,
 * original and profile, in that order, using the same names the Posters deserializer reads. A
 * field whose getter returns null is left out entirely rather than written as JSON null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

import java.io.IOException;

public class Movie_PostersSerializer extends StdSerializer<Movie.Posters> {

    protected Movie_PostersSerializer(Class<Movie.Posters> t) {
        super(t);
    }
    /**
     * The public no-argument constructor binds the handled type to Movie.Posters; the other
     * constructors take the type from the caller.
     */
    public Movie_PostersSerializer() {
        super(Movie.Posters.class);
    }

    protected Movie_PostersSerializer(JavaType type) {
        super(type);
    }

    protected Movie_PostersSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Movie.Posters value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (value.getThumbnail()!= null) {
            jsonGenerator.writeFieldName("thumbnail");
            jsonGenerator.writeString(value.getThumbnail());
        }
        if (value.getDetailed()!= null) {
            jsonGenerator.writeFieldName("detailed");
            jsonGenerator.writeString(value.getDetailed());
        }
        if (value.getOriginal()!= null) {
            jsonGenerator.writeFieldName("original");
            jsonGenerator.writeString(value.getOriginal());
        }
        // Example: with thumbnail and profile set, the output is {"thumbnail":...,"profile":...};
        // with every field null, it is {}.
        if (value.getProfile()!= null) {
            jsonGenerator.writeFieldName("profile");
            jsonGenerator.writeString(value.getProfile());
        }
        jsonGenerator.writeEndObject();
    }
}
