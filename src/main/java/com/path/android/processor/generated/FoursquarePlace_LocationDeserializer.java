/*
 * Turns a JSON object into a FoursquarePlace.Location by walking its tokens one field at a time.
 * Each field name is mapped to an integer slot through two static tables: valueAssignerMap holds
 * the fixed name-to-slot table, and internalMap caches every lookup, including misses, so repeated
 * names are answered from the cache. The slot picks the setter that receives the next value, and
 * unknown fields are skipped. A JSON null yields null instead of an object.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FoursquarePlace_LocationDeserializer extends StdDeserializer<FoursquarePlace.Location> {
    /**
     * Shared instance that callers can reuse, since the no-arg constructor is private.
     */
    public static final FoursquarePlace_LocationDeserializer instance = new FoursquarePlace_LocationDeserializer();

    /**
     * Slot numbers here must match the case labels in deserialize, so adding a field needs both an
     * entry and a case. Slots 0 to 6 are in use; deserialize reserves -2 for unknown names and
     * reads -1 from internalMap as "not cached yet", so neither may appear here.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();

    static {
        valueAssignerMap.put("postalCode", 0);
        valueAssignerMap.put("address", 1);
        valueAssignerMap.put("state", 2);
        valueAssignerMap.put("lng", 3);
        valueAssignerMap.put("lat", 4);
        valueAssignerMap.put("city", 5);
        valueAssignerMap.put("country", 6);
    }

    /**
     * Sized from valueAssignerMap, so it must be created after the static block fills that map.
     * Java runs static initializers in textual order, which this placement satisfies.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private FoursquarePlace_LocationDeserializer() {
        super(FoursquarePlace.Location.class);
    }

    protected FoursquarePlace_LocationDeserializer(Class<?> vc) {
        super(vc);
    }

    protected FoursquarePlace_LocationDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        // Returning true lets Jackson cache and reuse this deserializer.
        return true;
    }

    @Override
    public FoursquarePlace.Location deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        FoursquarePlace.Location ret;
        // Expects the parser to already sit on the value's first token, as Jackson arranges when
        // it calls a deserializer.
        JsonToken currentToken = jp.getCurrentToken();
        if (currentToken == JsonToken.VALUE_NULL) {
            return null;
        }
        if(currentToken != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, currentToken, "FoursquarePlace_LocationDeserializer should start with START_OBJECT token");
        }
        Integer valueAssigner;
        ret = new FoursquarePlace.Location();

        // The loop ends only by returning at END_OBJECT or by throwing. Running out of tokens
        // first is reported as end of input.
        while(true) {
            currentToken = jp.nextToken();
            if(currentToken == null) {
                throw deserializationContext.endOfInputException(FoursquarePlace.Location.class);
            }

            if(currentToken == JsonToken.FIELD_NAME) {
                // Example: the first time "lat" is seen the cache answers -1, the HashMap gives 4,
                // and 4 is cached. Later "lat" fields are resolved from the cache directly.
                valueAssigner = internalMap.get(jp.getCurrentName());

                if (valueAssigner == -1) {
                    valueAssigner = valueAssignerMap.get(jp.getCurrentName());
                    // unknown field names are cached as -2
                    if (valueAssigner == null) {
                        // For example "venue" is cached as -2 and falls to the default branch.
                        valueAssigner = -2;
                    }
                    internalMap.put(jp.getCurrentName(), valueAssigner);
                }
                // Moves from the field name to its value, which each case below reads as the
                // current token.
                currentToken = jp.nextToken();
                switch (valueAssigner) {
                    case 0:
                        // getValueAsString returns the text of scalar values and null for a JSON
                        // null.
                        ret.setPostalCode(
                                jp.getValueAsString()

                        );
                        break;
                    case 1:
                        ret.setAddress(
                                jp.getValueAsString()

                        );
                        break;
                    case 2:
                        ret.setState(
                                jp.getValueAsString()

                        );
                        break;
                    case 3:
                        // getValueAsDouble converts numbers and numeric text, and yields 0.0 for
                        // values it cannot convert, such as null.
                        ret.setLng(
                                jp.getValueAsDouble()

                        );
                        break;
                    case 4:
                        ret.setLat(
                                jp.getValueAsDouble()

                        );
                        break;
                    case 5:
                        ret.setCity(
                                jp.getValueAsString()

                        );
                        break;
                    case 6:
                        ret.setCountry(
                                jp.getValueAsString()

                        );
                        break;
                    // For unknown fields, skipChildren consumes a nested array or object so the
                    // next nextToken lands on the following field name. A scalar is a single token
                    // and needs no skipping.
                    default:
                        switch (currentToken) {
                            case START_ARRAY:
                            case START_OBJECT:
                                jp.skipChildren();
                                break;
                        }
                }
            } else if(currentToken == JsonToken.END_OBJECT) {
                return ret;
            } else {
                // Any other token here, such as a bare value, means the input does not have the
                // shape of an object.
                throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
            }
        }
    }


}
