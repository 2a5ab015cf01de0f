/*
 * Reads a JSON object into a Workout.GeoPoint, sending "longitude" to its X, "time" to its seconds
 * value and "latitude" to its Y. Field names are resolved through two static tables shared by
 * every instance: valueAssignerMap holds the fixed name-to-key pairs, and internalMap caches each
 * name once looked up, known or not, so a repeated name skips the second lookup. Unknown fields
 * are ignored, and nested arrays or objects under them are skipped whole.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Workout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Workout_GeoPointDeserializer extends StdDeserializer<Workout.GeoPoint> {

    /**
     * The no-argument constructor is private, so outside code reaches it through this shared
     * instance or through a subclass constructor.
     */
    public static final Workout_GeoPointDeserializer instance = new Workout_GeoPointDeserializer();

    /**
     * Keys 0 to 2 must match the cases in deserialize's switch; a name added here without a
     * matching case falls into the skip branch.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap.put("longitude", 0);
        valueAssignerMap.put("time", 1);
        valueAssignerMap.put("latitude", 2);
        // Built after the puts so that size() is already 3.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }


    private Workout_GeoPointDeserializer() {
        super(Workout.GeoPoint.class);
    }

    protected Workout_GeoPointDeserializer(Class<?> vc) {
        super(vc);
    }
    protected Workout_GeoPointDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        // This deserializer holds no per-instance state, so Jackson may cache and reuse it.
        return true;
    }

    @Override
    public Workout.GeoPoint deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        // A JSON null gives a null GeoPoint rather than an error.
        if (t == JsonToken.VALUE_NULL) return null;
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "Workout_GeoPointDeserializer should start with START_OBJECT token");
        }
        Workout.GeoPoint value = new Workout.GeoPoint();
        while (true) {
            t = jp.nextToken();
            // A null token means the input ended before the closing brace.
            if (t == null) {
                throw ctxt.endOfInputException(Workout.GeoPoint.class);
            }
            // Any token other than a name ends the loop, and the check after the loop requires
            // that token to be END_OBJECT.
            if (t != JsonToken.FIELD_NAME) break;
            // -1: name not cached yet, -2: name cached as unmapped
            int key = internalMap.get(jp.getCurrentName());
            if (key == -1) {
                Integer jsonKey = valueAssignerMap.get(jp.getCurrentName());
                if (jsonKey != null) {
                    key = jsonKey;
                } else {
                    key = -2;
                }

                internalMap.put(jp.getCurrentName(), key);
            }

            // Advance to the value first, so the getters below read the value and not the name.
            t = jp.nextToken();
            switch (key) {
                case 0:
                    value.setX(jp.getValueAsDouble());
                    break;
                case 1:
                    value.setTimeInSeconds(jp.getValueAsInt());
                    break;
                case 2:
                    value.setY(jp.getValueAsDouble());
                    break;
                default:
                    // An unknown scalar needs no skipping, since the next nextToken moves past it;
                    // only containers must be consumed, or their inner names would be read as
                    // GeoPoint fields.
                    switch (t) {
                        case START_ARRAY:
                        case START_OBJECT: {
                            jp.skipChildren();
                            break;
                        }
                        default: break;
                    }
            }
        }

        if (t != JsonToken.END_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
        }

        return value;
    }


}
