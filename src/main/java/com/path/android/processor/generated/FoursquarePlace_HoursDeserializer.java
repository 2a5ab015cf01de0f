/*
 * Reads a JSON object into a FoursquarePlace.Hours, filling its timeframes from a nested array and
 * skipping every other field. deserialize walks the parser token by token and turns each field
 * name into an integer slot. It looks the name up first in the static internalMap cache and, on a
 * miss, in valueAssignerMap, then stores the outcome back so later objects skip the second lookup.
 * The single instance and both maps are static, so every parse shares the same cache.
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

public class FoursquarePlace_HoursDeserializer extends StdDeserializer<FoursquarePlace.Hours> {
    public static final FoursquarePlace_HoursDeserializer instance;
    /**
     * Fixed table of known JSON field names to slot numbers; only timeframes is listed, as 0,
     * which selects the matching case in deserialize's switch.
     */
    private static Map<String, Integer> valueAssignerMap;
    /**
     * Cache sized from the known-name count; deserialize reads -1 from it as a miss and stores -2
     * for names that have no slot.
     */
    private static InternalizedStringToIntMap internalMap;

    static {
        instance = new FoursquarePlace_HoursDeserializer();
        valueAssignerMap = new HashMap<String, Integer>();
        valueAssignerMap.put("timeframes", 0);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private FoursquarePlace_HoursDeserializer() {
        super(FoursquarePlace.Hours.class);
    }

    protected FoursquarePlace_HoursDeserializer(Class<?> vc) {
        super(vc);
    }

    protected FoursquarePlace_HoursDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Returning true lets Jackson keep and reuse this deserializer once built; all per-parse state
     * lives in locals of deserialize.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public FoursquarePlace.Hours deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The parser must already sit on the value's first token: a JSON null yields null, and
        // anything other than an object start is rejected.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, token, "FoursquarePlace_HoursDeserializer should start with START_OBJECT token");
        }
        FoursquarePlace.Hours result = new FoursquarePlace.Hours();
        Integer assigner;
        while (true) {
            token = jp.nextToken();
            // A null token means the input ended before the closing brace.
            if (token == null) {
                throw ctxt.endOfInputException(FoursquarePlace.Hours.class);
            }
            if (token != JsonToken.FIELD_NAME) {
                if (token == JsonToken.END_OBJECT) {
                    break;
                }
                throw ctxt.wrongTokenException(jp, token, "this should be a field name token");
            }

            // Example: on the first object, timeframes misses the cache (-1), gets 0 from
            // valueAssignerMap and is cached as 0. An unknown name such as foo is cached as -2, so
            // later objects send it straight to default without touching the HashMap.
            assigner = internalMap.get(jp.getCurrentName());
            if (assigner == -1) {
                assigner = valueAssignerMap.get(jp.getCurrentName());
                if (assigner != null) {
                    internalMap.put(jp.getCurrentName(), assigner);
                } else {
                    assigner = -2;
                    internalMap.put(jp.getCurrentName(), -2);
                }
            }

            // Moves onto the field's value; each case must consume exactly that value so the next
            // loop pass lands on a field name or the closing brace.
            token = jp.nextToken();
            switch (assigner) {
                case 0 : {
                    // readValueAs hands the value to Jackson's own mapping for a TimeFrame array.
                    result.setTimeframes(jp.readValueAs(FoursquarePlace.TimeFrame[].class));
                    break;
                }
                // Unknown field: a scalar needs no work because the next nextToken steps past it,
                // while an array or object is skipped up to its matching end.
                default : {
                    switch (token) {
                        case START_ARRAY : {
                            // We hit START_ARRAY, which means we would need to get to the matching END_ARRAY
                            jp.skipChildren();
                            break;
                        }
                        case START_OBJECT : {
                            // We hit START_OBJECT, which means we would need to get to the matching END_OBJECT
                            jp.skipChildren();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

}
