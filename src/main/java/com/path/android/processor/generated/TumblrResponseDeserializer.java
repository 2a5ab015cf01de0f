/*
 * Builds a TumblrResponse from a JSON object by stepping through the parser's tokens, keeping only
 * the "response" field and handing its value to
 * TumblrResponse_ResponseWrapperDeserializer.instance; the values of other fields are skipped.
 * Field names become switch cases through two static maps shared by every call: valueAssignerMap
 * lists the known names, and internalMap records each name's case once it has been looked up. A
 * JSON null gives null, and any other token that is not START_OBJECT raises a wrong-token error.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.tumblr.response.TumblrResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TumblrResponseDeserializer extends StdDeserializer<TumblrResponse> {
    public static final TumblrResponseDeserializer instance = new TumblrResponseDeserializer();

    /**
     * Known field names mapped to their switch case, e.g. "response" to 0; filled only in the
     * static block.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    /**
     * Written during deserialize with every field name met, known or not, so a name already stored
     * bypasses the valueAssignerMap lookup on later objects.
     */
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("response", 0);

        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private TumblrResponseDeserializer() {
        super(TumblrResponse.class);
    }

    protected TumblrResponseDeserializer(Class<?> vc) {
        super(vc);
    }

    protected TumblrResponseDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public TumblrResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();

        if (t != JsonToken.VALUE_NULL) {
            if (t != JsonToken.START_OBJECT) {
                throw ctxt.wrongTokenException(jp, t, "TumblrResponseDeserializer should start with START_OBJECT token");
            }
            TumblrResponse object = new TumblrResponse();
            while (true) {
                t = jp.nextToken();
                // A null token means input ended inside the object, e.g. a truncated {"response":
                // {}, reported as end of input.
                if (t == null) {
                    throw ctxt.endOfInputException(TumblrResponse.class);
                }
                if (t != JsonToken.FIELD_NAME) {
                    if (t != JsonToken.END_OBJECT) {
                        throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                    }
                    break;
                }

                // -1: name not cached yet; unknown names are cached as -2
                int key = internalMap.get(jp.getCurrentName());
                if (key == -1) {
                    Integer assignerInt = valueAssignerMap.get(jp.getCurrentName());
                    if (assignerInt != null) {
                        key = assignerInt;
                    } else {
                        key = -2;
                    }
                    internalMap.put(jp.getCurrentName(), key);
                }
                // Advances from the name onto its value, so the nested deserializer or
                // skipChildren starts at the value's first token.
                t = jp.nextToken();
                switch (key) {
                    case 0:
                        object.setResponseWrapper(TumblrResponse_ResponseWrapperDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    default:
                        // Unknown fields (key -2): objects and arrays are skipped to their
                        // matching end, while a scalar needs nothing more because the nextToken
                        // above already consumed it.
                        switch (t) {
                            case START_OBJECT:
                            case START_ARRAY:
                                jp.skipChildren();
                        }
                }
            }
            return object;
        } else {
            return null;
        }
    }
}
