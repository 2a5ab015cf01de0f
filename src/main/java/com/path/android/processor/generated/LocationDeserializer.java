/*
 * Turns a JSON object into a Location by walking the parser's tokens one field at a time. Each key
 * is mapped to a slot number, first through a per-name cache and otherwise through a static table,
 * and that number picks the setter in a switch. Both tables are static and shared by every call. A
 * JSON null yields null, unknown keys are passed over, and any other starting token or early end
 * of input raises an error from the context.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Location;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocationDeserializer extends StdDeserializer<Location> {
    /**
     * The single instance that outside callers use, such as the moment data deserializer, which
     * calls it directly for nested location objects.
     */
    public static final LocationDeserializer instance = new LocationDeserializer();
    /**
     * Maps each JSON key to its slot number; the numbers must stay in step with the case labels in
     * deserialize, or values land in the wrong setter.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("city_id", 0);
        valueAssignerMap.put("distance", 1);
        valueAssignerMap.put("province_name", 2);
        valueAssignerMap.put("county", 3);
        valueAssignerMap.put("neighborhood", 4);
        valueAssignerMap.put("province", 5);
        valueAssignerMap.put("lng", 6);
        valueAssignerMap.put("lat", 7);
        valueAssignerMap.put("city", 8);
        valueAssignerMap.put("country", 9);
        // The cache is sized from the table, so it has to be built after every put above.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private LocationDeserializer(){
        super(Location.class);
    }

    protected LocationDeserializer(Class<?> vc) {
        super(vc);
    }

    protected LocationDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Location deserialize(JsonParser jParser, DeserializationContext jDeserializationContext) throws IOException {
        Location resultPojo;
        // The caller must leave the parser on the value's first token; this method reads that
        // token without advancing.
        JsonToken jNextToken = jParser.getCurrentToken();
        if (jNextToken == JsonToken.VALUE_NULL) {
                return null;
        } else if (jNextToken == JsonToken.START_OBJECT) {

            resultPojo = new Location();

        } else {
            throw jDeserializationContext.wrongTokenException(jParser, jNextToken, "LocationDeserializer should start with START_OBJECT token");
        }

        while (true) {
            jNextToken = jParser.nextToken();
            if (jNextToken == null) {
                throw jDeserializationContext.endOfInputException(Location.class);
            } else if (jNextToken == JsonToken.FIELD_NAME) {
                // cache the field index per name; -2 marks unknown fields
                int i = internalMap.get(jParser.getCurrentName());
                // A result of -1 means the name has not been cached yet. Example: the first "lat"
                // misses the cache, gets 7 from the table and stores 7, so later "lat" keys skip
                // the table; an unlisted key such as "foo" is stored as -2 and always reaches the
                // default case.
                if (i == -1) {
                    Integer index = valueAssignerMap.get(jParser.getCurrentName());
                    i = index != null ? index : -2;
                    internalMap.put(jParser.getCurrentName(),i);
                }
                // Moves onto the value so that the setters can read it and the default case can
                // check its token type.
                jNextToken = jParser.nextToken();
                switch (i) {

                    case 0:
                        resultPojo.setCityId(jParser.getValueAsString());
                        break;
                    case 1:
                        // Numbers are read as double and narrowed to float, so a value such as
                        // 37.774929 keeps only about seven significant digits.
                        resultPojo.setDistance((float)jParser.getValueAsDouble());
                        break;
                    case 2:
                        resultPojo.setProvinceName(jParser.getValueAsString());
                        break;
                    case 3:
                        resultPojo.setCounty(jParser.getValueAsString());
                        break;
                    case 4:
                        resultPojo.setNeighborhood(jParser.getValueAsString());
                        break;
                    case 5:
                        resultPojo.setProvince(jParser.getValueAsString());
                        break;
                    case 6:
                        resultPojo.setLng((float)jParser.getValueAsDouble());
                        break;
                    case 7:
                        resultPojo.setLat((float)jParser.getValueAsDouble());
                        break;
                    case 8:
                        resultPojo.setCity(jParser.getValueAsString());
                        break;
                    case 9:
                        resultPojo.setCountry(jParser.getValueAsString());
                        break;
                    default:
                        switch(jNextToken){
                            case START_ARRAY:
                            case START_OBJECT:
                                // For an unknown key, an object or array value is skipped to its
                                // closing token; a scalar needs nothing more, since the next
                                // nextToken moves past it.
                                jParser.skipChildren();
                            default:
                                break;
                        }
                        break;
                }
            }
            else if (jNextToken == JsonToken.END_OBJECT) {
                // Leaves the parser on the closing END_OBJECT, which a caller nesting this
                // deserializer steps past with its own nextToken.
                break;
            }
            else {
                throw jDeserializationContext.wrongTokenException(jParser, jNextToken, "this should be a field name token");
            }
        }
        return resultPojo;
    }
}
