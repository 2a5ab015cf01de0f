/*
 * Builds an Activity.Icon.AndroidIcon by walking the parser's tokens one field at a time. Each
 * field name becomes a small switch case, looked up first in the static InternalizedStringToIntMap
 * cache and, on a miss, in valueAssignerMap; the answer is stored back into the cache. Cases 0 to
 * 3 fill 2x, 1x, small and medium as strings, and any other name has its value skipped. Every call
 * shares the singleton instance and both static maps.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Activity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Icon_AndroidIconDeserializer extends StdDeserializer<Activity.Icon.AndroidIcon> {
    public static final Icon_AndroidIconDeserializer instance = new Icon_AndroidIconDeserializer();
    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap;
    static  {
        // Keys are the JSON names and values are the case numbers in deserialize; the cache is
        // sized from this map, 4 entries.
        valueAssignerMap.put("2x", 0);
        valueAssignerMap.put("1x", 1);
        valueAssignerMap.put("small", 2);
        valueAssignerMap.put("medium", 3);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private Icon_AndroidIconDeserializer() {
        super(Activity.Icon.AndroidIcon.class);
    }

    protected Icon_AndroidIconDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Icon_AndroidIconDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Returning true lets Jackson reuse this one deserializer for every AndroidIcon instead of
     * building a new one per lookup.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    /**
     * Expects the parser on START_OBJECT, or on VALUE_NULL, which returns null; any other starting
     * token throws. The loop returns on END_OBJECT. It throws if nextToken gives null (input ended
     * early) or if a token other than a field name turns up where a name belongs.
     */
    @Override
    public Activity.Icon.AndroidIcon deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if (token != JsonToken.VALUE_NULL) {
            if (token != JsonToken.START_OBJECT) {
                throw deserializationContext.wrongTokenException(jp, token, "Icon_AndroidIconDeserializer should start with START_OBJECT token");
            }
            int assignerKey;
            JsonToken currentToken;
            Activity.Icon.AndroidIcon result = new Activity.Icon.AndroidIcon();
            while (true) {
                currentToken = jp.nextToken();
                if (currentToken == null) {
                    throw deserializationContext.endOfInputException(Activity.Icon.AndroidIcon.class);
                } else if (currentToken != JsonToken.FIELD_NAME) {
                    if (currentToken != JsonToken.END_OBJECT) {
                        throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
                    }
                    return result;
                } else {
                    assignerKey = internalMap.get(jp.getCurrentName());
                    // A -1 from the cache is treated as a name not seen before. Unknown names are
                    // cached as -2, so a repeated extra field goes straight to the default branch
                    // without a second map lookup.
                    if (assignerKey == -1) {
                        Integer key = valueAssignerMap.get(jp.getCurrentName());
                        if (key != null) {
                            assignerKey = key.intValue();
                        } else {
                            assignerKey = -2;
                        }
                        internalMap.put(jp.getCurrentName(), assignerKey);
                    }
                    // Moves onto the value. Each case reads it in place, and the loop's next
                    // nextToken steps past it.
                    currentToken = jp.nextToken();
                    switch (assignerKey) {
                        case 0:
                            result.set2X(jp.getValueAsString());
                            break;
                        case 1:
                            result.set1X(jp.getValueAsString());
                            break;
                        case 2:
                            result.setSmall(jp.getValueAsString());
                            break;
                        case 3:
                            result.setMedium(jp.getValueAsString());
                            break;
                        default:
                            // A nested array or object under an unknown name must be skipped to
                            // its closing token, or its inner names would be read as this icon's
                            // fields; scalars need nothing. For {"small":"a.png","x":{"y":1}},
                            // small is set, "x" is cached as -2, {"y":1} is skipped, and
                            // END_OBJECT returns the icon.
                            switch (currentToken) {
                                case START_ARRAY:
                                case START_OBJECT:
                                    jp.skipChildren();
                                    break;
                                default:
                                    break;
                            }
                    }
                }
            }
        } else {
            return null;
        }
    }
}
