/*
 * Builds an Invite.History from a JSON object, one field at a time. Field names map to switch
 * cases through the static InternalizedStringToIntMap cache, with valueAssignerMap as the
 * fallback, and each result is cached so a name is resolved only once. Cases 0 to 3 set created,
 * state, method and destination as strings, and the values of other names are skipped. All calls
 * share the singleton instance and the static maps.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Invite;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Invite_HistoryDeserializer extends StdDeserializer<Invite.History> {
    public static final Invite_HistoryDeserializer instance = new Invite_HistoryDeserializer();
    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap;
    static  {
        // Maps each JSON name to its case number in deserialize; the cache is sized to these 4
        // entries.
        valueAssignerMap.put("created", 0);
        valueAssignerMap.put("state", 1);
        valueAssignerMap.put("method", 2);
        valueAssignerMap.put("destination", 3);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private Invite_HistoryDeserializer() {
        super(Invite.History.class);
    }

    protected Invite_HistoryDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Invite_HistoryDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Returning true lets Jackson keep and reuse this deserializer.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    /**
     * A VALUE_NULL start returns null, and any start other than START_OBJECT throws. The loop ends
     * on END_OBJECT, and it throws if input runs out or if a non-name token sits where a field
     * name is expected.
     */
    @Override
    public Invite.History deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if (token != JsonToken.VALUE_NULL) {
            if (token != JsonToken.START_OBJECT) {
                throw deserializationContext.wrongTokenException(jp, token, "Invite_HistoryDeserializer should start with START_OBJECT token");
            }
            int assignerKey;
            JsonToken currentToken;
            Invite.History result = new Invite.History();
            while (true) {
                currentToken = jp.nextToken();
                if (currentToken == null) {
                    throw deserializationContext.endOfInputException(Invite.History.class);
                } else if (currentToken != JsonToken.FIELD_NAME) {
                    if (currentToken != JsonToken.END_OBJECT) {
                        throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
                    }
                    return result;
                } else {
                    assignerKey = internalMap.get(jp.getCurrentName());
                    // The code treats -1 from the cache as a first sighting. Unrecognised names
                    // are stored as -2, so the next object with the same name skips the
                    // valueAssignerMap lookup.
                    if (assignerKey == -1) {
                        Integer key = valueAssignerMap.get(jp.getCurrentName());
                        if (key != null) {
                            assignerKey = key.intValue();
                        } else {
                            assignerKey = -2;
                        }
                        internalMap.put(jp.getCurrentName(), assignerKey);
                    }
                    // Steps onto the value token, which each case reads where it stands.
                    currentToken = jp.nextToken();
                    switch (assignerKey) {
                        case 0:
                            result.setCreated(jp.getValueAsString());
                            break;
                        case 1:
                            result.setState(jp.getValueAsString());
                            break;
                        case 2:
                            result.setMethod(jp.getValueAsString());
                            break;
                        case 3:
                            result.setDestination(jp.getValueAsString());
                            break;
                        default:
                            // Nested arrays or objects under unknown names are skipped to their
                            // matching end, so their contents are not taken as this history's
                            // fields. For {"state":"sent","extra":[1,2]}, state becomes "sent",
                            // [1,2] is skipped, and END_OBJECT returns.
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
