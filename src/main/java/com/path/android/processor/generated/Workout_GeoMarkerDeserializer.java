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

/**
 * Streaming deserializer for Workout.GeoMarker, reading the names Workout_GeoMarkerSerializer
 * writes. A type name with no matching constant becomes unknown, as in the model's own parser.
 */
public class Workout_GeoMarkerDeserializer extends StdDeserializer<Workout.GeoMarker> {

    public static final Workout_GeoMarkerDeserializer instance = new Workout_GeoMarkerDeserializer();

    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap.put("headline", 0);
        valueAssignerMap.put("subheadline", 1);
        valueAssignerMap.put("lng", 2);
        valueAssignerMap.put("lat", 3);
        valueAssignerMap.put("number", 4);
        valueAssignerMap.put("type", 5);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }


    private Workout_GeoMarkerDeserializer() {
        super(Workout.GeoMarker.class);
    }

    protected Workout_GeoMarkerDeserializer(Class<?> vc) {
        super(vc);
    }
    protected Workout_GeoMarkerDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Workout.GeoMarker deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) return null;
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "Workout_GeoMarkerDeserializer should start with START_OBJECT token");
        }
        Workout.GeoMarker value = new Workout.GeoMarker();
        while (true) {
            t = jp.nextToken();
            if (t == null) {
                throw ctxt.endOfInputException(Workout.GeoMarker.class);
            }
            if (t != JsonToken.FIELD_NAME) break;
            // -1: name not cached yet, -2: name cached as unmapped
            int key = internalMap.get(jp.getCurrentName());
            if (key == -1) {
                Integer jsonKey = valueAssignerMap.get(jp.getCurrentName());
                key = jsonKey != null ? jsonKey : -2;
                internalMap.put(jp.getCurrentName(), key);
            }

            t = jp.nextToken();
            switch (key) {
                case 0:
                    value.headline = jp.getValueAsString();
                    break;
                case 1:
                    value.subheadline = jp.getValueAsString();
                    break;
                case 2:
                    value.setGeoX(jp.getValueAsDouble());
                    break;
                case 3:
                    value.setGeoY(jp.getValueAsDouble());
                    break;
                case 4:
                    value.setNumber(jp.getValueAsInt());
                    break;
                case 5:
                    value.setType(typeOf(jp.getValueAsString()));
                    break;
                default:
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

    private static Workout.GeoMarker.Type typeOf(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Workout.GeoMarker.Type.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Workout.GeoMarker.Type.unknown;
        }
    }
}
