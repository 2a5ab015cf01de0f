/*
 * Reads a CoverInfo from a Jackson token stream positioned on START_OBJECT or VALUE_NULL. It walks
 * the field names until END_OBJECT, turns each name into a slot number through a cached two-level
 * lookup, and dispatches on that number. weather is handed straight to
 * WeatherDeserializer.instance, geo_data to the parser's codec, and any other key has its value
 * skipped.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.GeoData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CoverInfoDeserializer extends StdDeserializer<CoverInfo> {

    /**
     * Single shared instance; the no-argument constructor is private, so code outside the class
     * reaches it only through this field or a subclass.
     */
    public static final CoverInfoDeserializer instance = new CoverInfoDeserializer();

    private CoverInfoDeserializer() {
        super(CoverInfo.class);
    }

    protected CoverInfoDeserializer(Class<?> vc) {
        super(vc);
    }

    protected CoverInfoDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Maps each JSON key to its switch case in deserialize; a new field needs both an entry here
     * and a matching case.
     */
    private static Map<String,Integer> valueAssignerMap = new HashMap<String,Integer>();
    static {
        valueAssignerMap.put("weather",0);
        valueAssignerMap.put("geo_data",1);
    }
    /**
     * Static fields initialize in source order, so this runs after the static block and is sized
     * for its two keys; if it moved above the block it would be sized from an empty map.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public CoverInfo deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // this is just prelude...
        JsonToken t = jp.getCurrentToken();

        if (t == JsonToken.VALUE_NULL) return null;

        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "CoverInfoDeserializer should start with START_OBJECT token");
        }

        CoverInfo bean = new CoverInfo();

        // main loop
        while (true) {
            t = jp.nextToken();
            // nextToken returns null only at end of input, so a truncated object such as
            // {"weather":{} fails here instead of looping.
            if (t == null) {
                throw ctxt.endOfInputException(CoverInfo.class);
            } else if (t != JsonToken.FIELD_NAME) {
                if (t == JsonToken.END_OBJECT) {
                    break;
                }
                throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
            }

            int value;

            // A -1 result counts as a miss. The name is then looked up in valueAssignerMap, with
            // -2 for an unknown key, and the result is cached. The first "geo_data" stores 1 and a
            // key "foo" stores -2.
            value = internalMap.get(jp.getCurrentName());
            if (value == -1) {
                value = valueAssignerMap.containsKey(jp.getCurrentName()) ? valueAssignerMap.get(jp.getCurrentName()) : -2;
                internalMap.put(jp.getCurrentName(), value);
            }

            // Moves onto the value, so each case starts at the value's first token, the same
            // position this method's prelude expects.
            t = jp.nextToken();
            switch (value) {
                case 0: {
                    // weather
                    bean.setWeather(WeatherDeserializer.instance.deserialize(jp,ctxt));
                    break;
                }
                case 1: {
                    // geo_data
                    bean.setGeoData(jp.readValueAs(GeoData.class));
                    break;
                }
                // For an unknown key, a scalar value has already been consumed by nextToken. An
                // array or object is skipped whole, so the next loop turn lands on the following
                // field name.
                default:
                    switch (t) {
                        case START_ARRAY:
                        case START_OBJECT:
                            jp.skipChildren();
                            break;
                    }
            }
        }
        return bean;
    }
}
