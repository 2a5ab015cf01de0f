/*
 * Writes a Movie.Director as a JSON object holding only its name, written as a string when
 * non-null; a Director with a null name becomes {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

import java.io.IOException;

public class Movie_DirectorSerializer extends StdSerializer<Movie.Director> {

    protected Movie_DirectorSerializer(Class<Movie.Director> t) {
        super(t);
    }
    public Movie_DirectorSerializer() {
        super(Movie.Director.class);
    }

    protected Movie_DirectorSerializer(JavaType type) {
        super(type);
    }

    /**
     * Passes the flag through to StdSerializer's constructor for a raw Class<?> handled type,
     * which avoids the Class<Movie.Director> typing of the first constructor.
     */
    protected Movie_DirectorSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Movie.Director value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (value.getName()!= null) {
            jsonGenerator.writeFieldName("name");
            jsonGenerator.writeString(value.getName());
        }
        jsonGenerator.writeEndObject();
    }
}
