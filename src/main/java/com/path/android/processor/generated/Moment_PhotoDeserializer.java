/*
 * Reads one JSON object into a Moment.Photo whose only recognised member, "photo", is parsed by
 * PhotoInfoDeserializer.instance. All other members are skipped. Field names are resolved to
 * switch cases through valueAssignerMap on first sight and through internalMap after that. Both
 * maps are static, so every call shares them. The static instance field is how callers reach this
 * deserializer, and isCachable allows Jackson to keep it.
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

public class Moment_PhotoDeserializer extends StdDeserializer<Moment.Photo> {
    /**
     * Private, so outside subclasses the static instance field is the only object of this class.
     */
    private Moment_PhotoDeserializer() {
        super(Moment.Photo.class);
    }

    protected Moment_PhotoDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Moment_PhotoDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Maps each JSON member name this class fills to its case number in deserialize; "photo" is
     * case 0.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap ;
    @Override
    public boolean isCachable() {
        return true;
    }

    static {
        valueAssignerMap.put("photo", 0);
        // Placed after the put so the count it receives already includes "photo", which makes one.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    @Override
    public Moment.Photo deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken jsonToken = jp.getCurrentToken();
        // JSON null gives a null Photo. The parser must already be on the value's first token when
        // this is called.
        if(jsonToken == JsonToken.VALUE_NULL) { return null;}
        if (jsonToken == JsonToken.START_OBJECT) {
            Moment.Photo value = new Moment.Photo();
            while (true) {
                jsonToken = jp.nextToken();
                if (jsonToken == null) {
                    // Fires when input stops before the closing brace, for example after
                    // {"photo":{} with nothing following.
                    throw ctxt.endOfInputException(Moment.Photo.class);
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
                        // Both found and missing names are stored, so an unknown member such as
                        // "caption" falls to default on every later object without a map lookup.
                        internalMap.put(jp.getCurrentName(), valueAssignerId);
                    }
                    // Moves onto the member's value, so the nested deserializer or the skip below
                    // starts at the value's first token.
                    jsonToken = jp.nextToken();
                    switch (valueAssignerId) {
                        case 0:
                            // Hands off with the parser on the value's first token, such as
                            // START_OBJECT or VALUE_NULL. The loop's next nextToken call continues
                            // from wherever that call leaves the parser.
                            value.setPhoto(PhotoInfoDeserializer.instance.deserialize(jp, ctxt));
                            break;
                        default:
                            switch (jsonToken) {
                                case START_ARRAY :
                                case START_OBJECT:
                                    // Unknown arrays and objects are skipped whole, and unknown
                                    // scalars are passed by the next nextToken call.
                                    jp.skipChildren();
                                    break;
                            }
                    }
                } else if (jsonToken == JsonToken.END_OBJECT) {
                    return value;
                } else {
                    // Reached only if something other than a field name or closing brace follows a
                    // consumed value.
                    throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
                }
            }
        } else {
            throw ctxt.wrongTokenException(jp, jsonToken, "Moment_PhotoDeserializer should start with START_OBJECT token");
        }
    }

    public static final Moment_PhotoDeserializer instance = new Moment_PhotoDeserializer();
}
