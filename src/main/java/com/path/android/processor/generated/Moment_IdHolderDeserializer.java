/*
 * Reads one JSON object into a Moment.IdHolder, taking its id from the "id" member as text and
 * stepping over every other member. Each field name is resolved to a switch case through the
 * static valueAssignerMap the first time it appears. The answer is then kept in internalMap, so
 * repeated names across many objects skip that lookup. Both maps are static and shared by every
 * call. The instance field is the entry point, and isCachable lets Jackson hold on to it.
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

public class Moment_IdHolderDeserializer extends StdDeserializer<Moment.IdHolder> {
    /**
     * Private, so outside subclasses the static instance field is the only object of this class.
     */
    private Moment_IdHolderDeserializer() {
        super(Moment.IdHolder.class);
    }

    protected Moment_IdHolderDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Moment_IdHolderDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Maps each JSON member name to its case number in deserialize; "id" is case 0.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap ;
    @Override
    public boolean isCachable() {
        return true;
    }

    static {
        valueAssignerMap.put("id", 0);
        // Must follow the put above, since the size passed in counts the names already registered
        // (one here).
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    @Override
    public Moment.IdHolder deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken jsonToken = jp.getCurrentToken();
        // JSON null gives a null IdHolder. The caller must have advanced the parser to this
        // value's first token already.
        if(jsonToken == JsonToken.VALUE_NULL) { return null;}
        if (jsonToken == JsonToken.START_OBJECT) {
            Moment.IdHolder value = new Moment.IdHolder();
            while (true) {
                jsonToken = jp.nextToken();
                if (jsonToken == null) {
                    // Fires when input stops inside the object, for example after {"id":"7", with
                    // no closing brace.
                    throw ctxt.endOfInputException(Moment.IdHolder.class);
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
                        // Names without an assigner are stored as -2, so a stray member like
                        // "kind" costs one map lookup in total, not one per object.
                        internalMap.put(jp.getCurrentName(), valueAssignerId);
                    }
                    // Steps from the field name onto its value, which both branches of the switch
                    // below expect.
                    jsonToken = jp.nextToken();
                    switch (valueAssignerId) {
                        case 0:
                            // A numeric id such as 42 is stored as "42", and JSON null stores
                            // null.
                            value.setId(jp.getValueAsString());
                            break;
                        default:
                            switch (jsonToken) {
                                case START_ARRAY :
                                case START_OBJECT:
                                    // Unknown arrays or objects are skipped with all their nested
                                    // content. An unknown scalar is already fully consumed once
                                    // the loop calls nextToken again.
                                    jp.skipChildren();
                                    break;
                            }
                    }
                } else if (jsonToken == JsonToken.END_OBJECT) {
                    return value;
                } else {
                    // In well-formed input each value is consumed above, so only field names or
                    // the closing brace should arrive here.
                    throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
                }
            }
        } else {
            throw ctxt.wrongTokenException(jp, jsonToken, "Moment_IdHolderDeserializer should start with START_OBJECT token");
        }
    }

    public static final Moment_IdHolderDeserializer instance = new Moment_IdHolderDeserializer();
}
