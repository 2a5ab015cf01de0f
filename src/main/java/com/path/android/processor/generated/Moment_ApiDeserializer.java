/*
 * Reads one JSON object into a Moment.Api, setting its subtype from the "subtype" member and
 * stepping over every other member. deserialize walks the object's tokens and turns each field
 * name into a switch case. The first time a name is seen, its case number comes from the static
 * valueAssignerMap. The result is then stored in internalMap, so later objects resolve the same
 * name without that lookup. Callers go through the shared instance field, which Jackson may reuse
 * because isCachable returns true.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Moment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Moment_ApiDeserializer extends StdDeserializer<Moment.Api> {
    /**
     * Private, so outside subclasses the only object of this class is the static instance field.
     */
    private Moment_ApiDeserializer() {
        super(Moment.Api.class);
    }

    protected Moment_ApiDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Moment_ApiDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Maps each JSON member name this class fills to its case number in deserialize's switch;
     * "subtype" is 0.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap ;
    @Override
    public boolean isCachable() {
        return true;
    }

    static {
        valueAssignerMap.put("subtype", 0);
        // Runs after the put above, so the count passed in is 1.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    @Override
    public Moment.Api deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken jsonToken = jp.getCurrentToken();
        // A JSON null yields a null Moment.Api. The parser must already sit on the value's first
        // token, since nextToken is not called before this check.
        if(jsonToken == JsonToken.VALUE_NULL) { return null;}
        if (jsonToken == JsonToken.START_OBJECT) {
            Moment.Api value = new Moment.Api();
            while (true) {
                jsonToken = jp.nextToken();
                if (jsonToken == null) {
                    // Input that ends before the closing brace, such as {"subtype":"x", fails here
                    // instead of returning a half-filled object.
                    throw ctxt.endOfInputException(Moment.Api.class);
                } else if (jsonToken == JsonToken.FIELD_NAME) {
                    // -1: name not cached yet, -2: name has no assigner
                    int valueAssignerId = internalMap.get(jp.getCurrentName());
                    if (valueAssignerId == -1) {
                        Integer assignerId = valueAssignerMap.get(jp.getCurrentName());
                        if (assignerId != null) {
                            valueAssignerId = assignerId;
                        } else {
                            valueAssignerId = -2;
                        }
                        // Hits and misses are both stored, so an unknown name such as "extra" is
                        // looked up once, gets -2, and goes straight to default after that.
                        internalMap.put(jp.getCurrentName(), valueAssignerId);
                    }
                    // Moves onto the member's value, so both the setter and the skip below see the
                    // value token rather than the name.
                    jsonToken = jp.nextToken();
                    switch (valueAssignerId) {
                        case 0:
                            // For scalar values this gives their text, so the number 5 becomes
                            // "5", and JSON null gives null.
                            value.setSubtype(jp.getValueAsString());
                            break;
                        default:
                            switch (jsonToken) {
                                case START_ARRAY :
                                case START_OBJECT:
                                    // Containers under unknown names are skipped whole. Scalar
                                    // values need nothing, because the next nextToken call already
                                    // moves past them.
                                    jp.skipChildren();
                                    break;
                            }
                    }
                } else if (jsonToken == JsonToken.END_OBJECT) {
                    return value;
                } else {
                    // Reached only when something other than a field name or a closing brace
                    // follows a consumed value.
                    throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
                }
            }
        } else {
            throw ctxt.wrongTokenException(jp, jsonToken, "Moment_ApiDeserializer should start with START_OBJECT token");
        }
    }

    public static final Moment_ApiDeserializer instance = new Moment_ApiDeserializer();
}
