/*
 * Builds a FriendSuggestion from a JSON object with the same token walk and two-table field lookup
 * as the Location deserializer. Names map to slots 0 to 3, all four fields are read as strings,
 * and unknown names are cached as -2 and skipped. A JSON null gives null. A non-object start
 * token, input that ends early, or a non-name token where a field name belongs each raise an
 * error.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.FriendSuggestion;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FriendSuggestionDeserializer extends StdDeserializer<FriendSuggestion> {
    public static final FriendSuggestionDeserializer instance = new FriendSuggestionDeserializer();

    /**
     * Wire keys are snake case (for example "suggester_id" feeds setSuggesterId). Slot numbers
     * must match the case labels in deserialize.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();

    static {
        valueAssignerMap.put("id", 0);
        valueAssignerMap.put("created", 1);
        valueAssignerMap.put("suggester_id", 2);
        valueAssignerMap.put("suggested_id", 3);
    }

    /**
     * Must be created after the static block fills valueAssignerMap, because its size is read
     * here.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private FriendSuggestionDeserializer() {
        super(FriendSuggestion.class);
    }

    protected FriendSuggestionDeserializer(Class<?> vc) {
        super(vc);
    }

    protected FriendSuggestionDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        // Returning true lets Jackson cache and reuse this deserializer.
        return true;
    }

    @Override
    public FriendSuggestion deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        FriendSuggestion ret;
        JsonToken currentToken = jp.getCurrentToken();
        // A JSON null in place of the object produces a null FriendSuggestion instead of an error.
        if (currentToken == JsonToken.VALUE_NULL) {
            return null;
        }
        if(currentToken != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, currentToken, "FriendSuggestionDeserializer should start with START_OBJECT token");
        }
        Integer valueAssigner;
        ret = new FriendSuggestion();

        // The loop ends only by returning at END_OBJECT or by throwing.
        while(true) {
            currentToken = jp.nextToken();
            if(currentToken == null) {
                throw deserializationContext.endOfInputException(FriendSuggestion.class);
            }

            if(currentToken == JsonToken.FIELD_NAME) {
                // Example: on first sight "suggested_id" gives -1 here, the HashMap gives 3, and 3
                // is cached for later objects.
                valueAssigner = internalMap.get(jp.getCurrentName());

                if (valueAssigner == -1) {
                    valueAssigner = valueAssignerMap.get(jp.getCurrentName());
                    // unknown field names are cached as -2
                    if (valueAssigner == null) {
                        valueAssigner = -2;
                    }
                    internalMap.put(jp.getCurrentName(), valueAssigner);
                }
                // Advances to the field's value, which the chosen case reads as the current token.
                currentToken = jp.nextToken();
                switch (valueAssigner) {
                    case 0:
                        ret.setId(
                                jp.getValueAsString()

                        );
                        break;
                    case 1:
                        // getValueAsString also converts numbers to their text, so a numeric
                        // "created" is stored as its decimal string.
                        ret.setCreated(
                                jp.getValueAsString()

                        );
                        break;
                    case 2:
                        ret.setSuggesterId(
                                jp.getValueAsString()

                        );
                        break;
                    case 3:
                        ret.setSuggestedId(
                                jp.getValueAsString()

                        );
                        break;
                    default:
                        // An unknown nested array or object is consumed whole so the next token is
                        // the following field name. Scalars need no skipping.
                        switch (currentToken) {
                            case START_ARRAY:
                            case START_OBJECT:
                                jp.skipChildren();
                                break;
                        }
                }
            } else if(currentToken == JsonToken.END_OBJECT) {
                return ret;
            } else {
                // A value token where a field name belongs means the input does not have the shape
                // of an object.
                throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
            }
        }
    }


}
