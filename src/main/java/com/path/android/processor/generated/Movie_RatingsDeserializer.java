/*
 * Reads a JSON object into a new Movie.Ratings: critics_rating and audience_rating become strings,
 * critics_score and audience_score become ints, and any other field is skipped. Field names are
 * mapped to case indices through the static internalMap cache, backed by valueAssignerMap on a
 * miss, and both maps are shared by every call. The parser must sit on START_OBJECT (or
 * VALUE_NULL, which gives null) and is left on the matching END_OBJECT.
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

public class Movie_RatingsDeserializer extends StdDeserializer<Movie.Ratings> {

    /**
     * Created while the class initializes and before the static maps are filled, so the
     * constructors must not read them.
     */
    public static final Movie_RatingsDeserializer instance = new Movie_RatingsDeserializer();

    private Movie_RatingsDeserializer() {
        super(Movie.Ratings.class);
    }

    protected Movie_RatingsDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Movie_RatingsDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }


    @Override
    public Movie.Ratings deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if(token == JsonToken.VALUE_NULL) {
            return null;
        }
        if(token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "Movie_RatingsDeserializer should start with START_OBJECT token");
        }
        Movie.Ratings result = new Movie.Ratings();
        while(true) {
            token = jp.nextToken();
            if (token == null) {
                throw deserializationContext.endOfInputException(Movie.Ratings.class);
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
            // Resolves a name once and caches it. For example, "audience_score" maps to 3, while a
            // name absent from valueAssignerMap is stored as -2 and skipped.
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
                    result.setCriticsRating(jp.getValueAsString());
                    break;
                // getValueAsInt coerces the value: 72 or "72" both give 72, while null or a
                // non-numeric string gives 0.
                case 1:
                    result.setCriticsScore(jp.getValueAsInt());
                    break;
                case 2:
                    result.setAudienceRating(jp.getValueAsString());
                    break;
                case 3:
                    result.setAudienceScore(jp.getValueAsInt());
                    break;
                default:
                    // Skips the whole nested value of an unknown field, so its inner field names
                    // are not read as Ratings fields.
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
        // The JSON names here use snake_case; the index values must stay in step with the case
        // labels in deserialize.
        valueAssignerMap.put("critics_rating", 0);
        valueAssignerMap.put("critics_score", 1);
        valueAssignerMap.put("audience_rating", 2);
        valueAssignerMap.put("audience_score", 3);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
}
