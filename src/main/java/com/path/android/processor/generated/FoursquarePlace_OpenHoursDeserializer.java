/*
 * Reads a JSON object into a FoursquarePlace.OpenHours, setting its end and start strings and
 * skipping every other field. deserialize steps through the tokens and maps each field name to a
 * slot. The static internalMap cache is checked first, and on a miss valueAssignerMap is consulted
 * and the result cached, including -2 for unknown names. The instance and both maps are static, so
 * the cache built by one parse serves all later ones.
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

public class FoursquarePlace_OpenHoursDeserializer extends StdDeserializer<FoursquarePlace.OpenHours> {
    public static final FoursquarePlace_OpenHoursDeserializer instance;
    /**
     * Known field names to slots: end is 0 and start is 1, matching the case labels in
     * deserialize's switch.
     */
    private static Map<String, Integer> valueAssignerMap;
    /**
     * Cache sized from the known-name count; -1 from get is treated as a miss, and names with no
     * slot are stored as -2.
     */
    private static InternalizedStringToIntMap internalMap;

    static {
        instance = new FoursquarePlace_OpenHoursDeserializer();
        valueAssignerMap = new HashMap<String, Integer>();
        valueAssignerMap.put("end", 0);
        valueAssignerMap.put("start", 1);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private FoursquarePlace_OpenHoursDeserializer() {
        super(FoursquarePlace.OpenHours.class);
    }

    protected FoursquarePlace_OpenHoursDeserializer(Class<?> vc) {
        super(vc);
    }

    protected FoursquarePlace_OpenHoursDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * True lets Jackson reuse one built instance, since per-parse state stays in locals of
     * deserialize.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public FoursquarePlace.OpenHours deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Parsing starts on the value's own token: JSON null gives null, and any token other than
        // an object start is an error.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, token, "FoursquarePlace_OpenHoursDeserializer should start with START_OBJECT token");
        }
        FoursquarePlace.OpenHours result = new FoursquarePlace.OpenHours();
        Integer assigner;
        while (true) {
            token = jp.nextToken();
            // The input ran out before the object's closing brace.
            if (token == null) {
                throw ctxt.endOfInputException(FoursquarePlace.OpenHours.class);
            }
            if (token != JsonToken.FIELD_NAME) {
                if (token == JsonToken.END_OBJECT) {
                    break;
                }
                throw ctxt.wrongTokenException(jp, token, "this should be a field name token");
            }

            // Example: for {"start":"a","end":"b"}, start misses the cache, gets 1 from
            // valueAssignerMap and is cached; end likewise gets 0. A second object then resolves
            // both names from the cache alone.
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

            // Steps onto the value; each case must leave the parser on the value's last token so
            // the loop's next call reaches a field name or END_OBJECT.
            token = jp.nextToken();
            switch (assigner) {
                case 0 : {
                    // getValueAsString returns the text of a string value and null for a JSON
                    // null.
                    result.setEnd(jp.getValueAsString());
                    break;
                }
                case 1 : {
                    result.setStart(jp.getValueAsString());
                    break;
                }
                // Unknown field: scalars are passed over by the next nextToken, while an array or
                // object is skipped to its matching end so its inner field names are not read as
                // this object's.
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
