/*
 * Reads a JSON object into a new Movie.Links, mapping six fields (alternate, reviews, cast, self,
 * clips, similar) to string setters and skipping any other field. Each field name is resolved to
 * an index through the static internalMap cache, falling back to valueAssignerMap on a miss, and
 * the index picks the setter. Because both maps are static, the name cache fills across calls and
 * is shared by every use of this class.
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

public class Movie_LinksDeserializer extends StdDeserializer<Movie.Links> {

    /**
     * Created before the static maps are initialized, so construction must not depend on them;
     * isCachable lets Jackson reuse this one instance.
     */
    public static final Movie_LinksDeserializer instance = new Movie_LinksDeserializer();

    private Movie_LinksDeserializer() {
        super(Movie.Links.class);
    }

    protected Movie_LinksDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Movie_LinksDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }


    @Override
    public Movie.Links deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if(token == JsonToken.VALUE_NULL) {
            return null;
        }
        if(token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "Movie_LinksDeserializer should start with START_OBJECT token");
        }
        Movie.Links result = new Movie.Links();
        while(true) {
            token = jp.nextToken();
            if (token == null) {
                throw deserializationContext.endOfInputException(Movie.Links.class);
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
            // A cache miss consults valueAssignerMap and stores the outcome. For example, "clips"
            // resolves to 4 and is cached as 4, while an unknown "rel" is cached as -2, so it
            // falls to the default branch every later time too.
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
            // Every known field is read with getValueAsString, so a numeric value such as 5 is
            // stored as the string "5", and a JSON null gives null.
            switch(index) {
                case 0:
                    result.setAlternate(jp.getValueAsString());
                    break;
                case 1:
                    result.setReviews(jp.getValueAsString());
                    break;
                case 2:
                    result.setCast(jp.getValueAsString());
                    break;
                case 3:
                    result.setSelf(jp.getValueAsString());
                    break;
                case 4:
                    result.setClips(jp.getValueAsString());
                    break;
                case 5:
                    result.setSimilar(jp.getValueAsString());
                    break;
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
        // These indices must match the case labels in deserialize; the map's size also sizes
        // internalMap.
        valueAssignerMap.put("alternate", 0);
        valueAssignerMap.put("reviews", 1);
        valueAssignerMap.put("cast", 2);
        valueAssignerMap.put("self", 3);
        valueAssignerMap.put("clips", 4);
        valueAssignerMap.put("similar", 5);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
}
