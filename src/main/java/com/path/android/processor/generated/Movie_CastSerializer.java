/*
 * Writes a Movie.Cast as one JSON object, with id and name as strings and characters sent through
 * the generator's generic writeObject path. Each field is written only when its getter returns
 * non-null, so an absent field is left out rather than written as JSON null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

import java.io.IOException;

public class Movie_CastSerializer extends StdSerializer<Movie.Cast> {

    protected Movie_CastSerializer(Class<Movie.Cast> t) {
        super(t);
    }
    public Movie_CastSerializer() {
        super(Movie.Cast.class);
    }

    protected Movie_CastSerializer(JavaType type) {
        super(type);
    }

    protected Movie_CastSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Movie.Cast value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (value.getId()!= null) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(value.getId());
        }
        if (value.getName()!= null) {
            jsonGenerator.writeFieldName("name");
            jsonGenerator.writeString(value.getName());
        }
        // Characters is not written as a string: writeObject hands it to the codec attached to the
        // generator, which chooses the JSON form for its type.
        if (value.getCharacters()!= null) {
            jsonGenerator.writeFieldName("characters");
            jsonGenerator.writeObject(value.getCharacters());
        }
        jsonGenerator.writeEndObject();
    }
}
