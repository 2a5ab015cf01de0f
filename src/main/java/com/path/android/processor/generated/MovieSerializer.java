/*
 * Writes a Movie as one flat JSON object, emitting each property only when its getter returns
 * non-null, so a sparsely filled Movie yields a short object. Text properties go through
 * writeString, while the rest go through writeObject and are left to the generator's codec. Key
 * order in the output follows the order of the checks below.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

import java.io.IOException;

public class MovieSerializer extends StdSerializer<Movie> {
    protected MovieSerializer(Class<Movie> t) {
        super(t);
    }

    public MovieSerializer() {
        super(Movie.class);
    }

    protected MovieSerializer(JavaType type) {
        super(type);
    }

    protected MovieSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Movie tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
            jsonGenerator.writeStartObject();
            // Each check skips both the key and the value, so null properties never appear as JSON
            // null.
            if (tmp.getFromFeed() != null) {
                jsonGenerator.writeFieldName("fromFeed"); jsonGenerator.writeObject(tmp.getFromFeed());
            }
            if (tmp.getGenres() != null) {
                jsonGenerator.writeFieldName("genres"); jsonGenerator.writeObject(tmp.getGenres());
            }
            // The JSON key is snake_case while the getter is camelCase; readers must expect
            // critics_consensus, not criticsConsensus.
            if (tmp.getCriticsConsensus() != null) {
                jsonGenerator.writeFieldName("critics_consensus"); jsonGenerator.writeString(tmp.getCriticsConsensus());
            }
            // Written with writeObject, so the value's runtime type decides its JSON form.
            if (tmp.getLocalCreatedNanotime() != null) {
                jsonGenerator.writeFieldName("localCreatedNanotime"); jsonGenerator.writeObject(tmp.getLocalCreatedNanotime());
            }
            if (tmp.getRuntime() != null) {
                jsonGenerator.writeFieldName("runtime"); jsonGenerator.writeObject(tmp.getRuntime());
            }
            if (tmp.getFirstCharacter() != null) {
                jsonGenerator.writeFieldName("firstCharacter"); jsonGenerator.writeString(tmp.getFirstCharacter());
            }
            if (tmp.getYearString() != null) {
                jsonGenerator.writeFieldName("yearString"); jsonGenerator.writeString(tmp.getYearString());
            }
            if (tmp.getLinks() != null) {
                jsonGenerator.writeFieldName("links"); jsonGenerator.writeObject(tmp.getLinks());
            }
            if (tmp.getId() != null) {
                jsonGenerator.writeFieldName("id"); jsonGenerator.writeString(tmp.getId());
            }
            if (tmp.getTitle() != null) {
                jsonGenerator.writeFieldName("title"); jsonGenerator.writeString(tmp.getTitle());
            }
            // The key is the singular cast although the getter is getCasts; renaming either side
            // changes the wire format.
            if (tmp.getCasts() != null) {
                jsonGenerator.writeFieldName("cast"); jsonGenerator.writeObject(tmp.getCasts());
            }
            if (tmp.getDescription() != null) {
                jsonGenerator.writeFieldName("description"); jsonGenerator.writeString(tmp.getDescription());
            }
            // abridged_directors and directors below are written as separate keys, so both may
            // appear in one object.
            if (tmp.getAbridgedDirectors() != null) {
                jsonGenerator.writeFieldName("abridged_directors"); jsonGenerator.writeObject(tmp.getAbridgedDirectors());
            }
            if (tmp.getRatingString() != null) {
                jsonGenerator.writeFieldName("ratingString"); jsonGenerator.writeString(tmp.getRatingString());
            }
            if (tmp.getYear() != null) {
                jsonGenerator.writeFieldName("year"); jsonGenerator.writeObject(tmp.getYear());
            }
            if (tmp.getRated() != null) {
                jsonGenerator.writeFieldName("rated"); jsonGenerator.writeString(tmp.getRated());
            }
            if (tmp.getDirectors() != null) {
                jsonGenerator.writeFieldName("directors"); jsonGenerator.writeObject(tmp.getDirectors());
            }
            // total_views keeps the snake_case form like critics_consensus and abridged_directors,
            // while neighboring keys such as ratingString use camelCase.
            if (tmp.getTotalViews() != null) {
                jsonGenerator.writeFieldName("total_views"); jsonGenerator.writeObject(tmp.getTotalViews());
            }
            if (tmp.getPosters() != null) {
                jsonGenerator.writeFieldName("posters"); jsonGenerator.writeObject(tmp.getPosters());
            }
            if (tmp.getRatings() != null) {
                jsonGenerator.writeFieldName("ratings"); jsonGenerator.writeObject(tmp.getRatings());
            }
            // Closes the object opened at the top; each branch above writes a name and its value
            // as a pair, which keeps the generator in a valid state for this call.
            jsonGenerator.writeEndObject();
        }
}
