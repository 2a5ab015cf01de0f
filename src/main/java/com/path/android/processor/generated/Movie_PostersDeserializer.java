/*
 * Reads a JSON object into a new Movie.Posters, setting thumbnail, detailed, original and profile
 * as strings and skipping every other field. deserialize starts at the current START_OBJECT token
 * and resolves each field name to an index. It uses the static internalMap cache first and
 * valueAssignerMap on a miss, then dispatches on that index until END_OBJECT. The static maps are
 * shared by all calls, so a name resolved once stays cached.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Movie;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Movie_PostersDeserializer extends StdDeserializer<Movie.Posters> {

    /**
     * Constructed during class initialization, before the static maps exist, so the constructors
     * must leave those maps alone.
     */
    public static final Movie_PostersDeserializer instance = new Movie_PostersDeserializer();

    private Movie_PostersDeserializer() {
        super(Movie.Posters.class);
    }

    protected Movie_PostersDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Movie_PostersDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }


    @Override
    public Movie.Posters deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if(token == JsonToken.VALUE_NULL) {
            return null;
        }
        if(token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "Movie_PostersDeserializer should start with START_OBJECT token");
        }
        Movie.Posters result = new Movie.Posters();
        while(true) {
            token = jp.nextToken();
            // A null token means the input ended inside the object. This is reported as
            // end-of-input for Posters rather than returning a partly filled result.
            if (token == null) {
                throw deserializationContext.endOfInputException(Movie.Posters.class);
            }
            if (token != JsonToken.FIELD_NAME) {
                if (token != JsonToken.END_OBJECT) {
                    throw deserializationContext.wrongTokenException(jp, token, "this should be a field name token");
                } else {
                    break;
                }
            }
            // -1: name not cached yet, -2: unknown field
            int index = internalMap.get(jp.getCurrentName());
            if (index == -1) {
                Integer assigner = valueAssignerMap.get(jp.getCurrentName());
                if (assigner != null) {
                    index = assigner.intValue();
                } else {
                    index = -2;
                }

                internalMap.put(jp.getCurrentName(), index);
            }
            // Moves from the field name onto its value, so both the setters and the default branch
            // see the value token.
            token = jp.nextToken();
            switch(index) {
                case 0:
                    result.setThumbnail(jp.getValueAsString());
                    break;
                case 1:
                    result.setDetailed(jp.getValueAsString());
                    break;
                case 2:
                    result.setOriginal(jp.getValueAsString());
                    break;
                case 3:
                    result.setProfile(jp.getValueAsString());
                    break;
                // Unknown names, cached as -2, come here. An object or array value is skipped
                // whole: "sizes":{"w":1} is passed over up to its closing brace, while a scalar is
                // simply left for the next nextToken to step past.
                default:
                    switch(token) {
                        case START_ARRAY:
                        case START_OBJECT:
                            jp.skipChildren();
                            break;
                    }
            }
        }
        return result;
    }

    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("thumbnail", 0);
        valueAssignerMap.put("detailed", 1);
        valueAssignerMap.put("original", 2);
        valueAssignerMap.put("profile", 3);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
}
