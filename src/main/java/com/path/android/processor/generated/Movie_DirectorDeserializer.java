/*
 * Reads a JSON object into a new Movie.Director, setting name and skipping every other field.
 * deserialize walks the tokens field by field. Each name is looked up first in the shared
 * internalMap cache and, on a miss, in valueAssignerMap. The resulting index selects the setter in
 * the switch. Both maps are static, so a cache filled by one call serves every later call.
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

public class Movie_DirectorDeserializer extends StdDeserializer<Movie.Director> {

    /**
     * Built during class initialization, before the static maps below are filled, so the
     * constructors must not touch those maps.
     */
    public static final Movie_DirectorDeserializer instance = new Movie_DirectorDeserializer();

    private Movie_DirectorDeserializer() {
        super(Movie.Director.class);
    }

    protected Movie_DirectorDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Movie_DirectorDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }


    @Override
    public Movie.Director deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if(token == JsonToken.VALUE_NULL) {
            return null;
        }
        if(token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "Movie_DirectorDeserializer should start with START_OBJECT token");
        }
        Movie.Director result = new Movie.Director();
        while(true) {
            token = jp.nextToken();
            if (token == null) {
                throw deserializationContext.endOfInputException(Movie.Director.class);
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
            // The first time a name is seen, the HashMap supplies its index, or -2 if the name is
            // unknown. The result is cached, so later objects skip this lookup. Example: "name"
            // resolves to 0, while "extra" is stored as -2.
            if (index == -1) {
                Integer assigner = valueAssignerMap.get(jp.getCurrentName());
                if (assigner != null) {
                    index = assigner.intValue();
                } else {
                    index = -2;
                }

                internalMap.put(jp.getCurrentName(), index);
            }
            token = jp.nextToken();
            switch(index) {
                case 0:
                    result.setName(jp.getValueAsString());
                    break;
                // Unknown fields land here. For {"extra":[1,2]} the token is START_ARRAY, and
                // skipChildren moves to its END_ARRAY, so the next loop step reads the following
                // field or END_OBJECT. Scalar values need no skip.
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
        valueAssignerMap.put("name", 0);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
}
