/*
 * Parses a TwitterFollowStatusResponse by walking an object's fields one token at a time:
 * "relationship" is read by TwitterFollowStatusResponse_RelationshipDeserializer.instance and set
 * on the result, and any other field's value is skipped. The case for a name comes from the static
 * valueAssignerMap the first time the name appears; after that the static internalMap answers
 * directly. A JSON null yields null; otherwise input must open with START_OBJECT and close with
 * END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.twitter.response.TwitterFollowStatusResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TwitterFollowStatusResponseDeserializer extends StdDeserializer<TwitterFollowStatusResponse> {
    /**
     * Holds no per-instance state, since lookup state lives in the static maps, so this one
     * instance serves every call.
     */
    public static final TwitterFollowStatusResponseDeserializer instance = new TwitterFollowStatusResponseDeserializer();

    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("relationship", 0);

        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private TwitterFollowStatusResponseDeserializer() {
        super(TwitterFollowStatusResponse.class);
    }

    protected TwitterFollowStatusResponseDeserializer(Class<?> vc) {
        super(vc);
    }

    protected TwitterFollowStatusResponseDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public TwitterFollowStatusResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();

        // A JSON null at this level becomes a null result rather than an empty object.
        if (t != JsonToken.VALUE_NULL) {
            if (t != JsonToken.START_OBJECT) {
                throw ctxt.wrongTokenException(jp, t, "TwitterFollowStatusResponseDeserializer should start with START_OBJECT token");
            }
            TwitterFollowStatusResponse object = new TwitterFollowStatusResponse();
            while (true) {
                t = jp.nextToken();
                // Input ending before END_OBJECT, e.g. {"relationship": {} with no final brace,
                // fails as end of input after the nested object is read.
                if (t == null) {
                    throw ctxt.endOfInputException(TwitterFollowStatusResponse.class);
                }
                if (t != JsonToken.FIELD_NAME) {
                    if (t != JsonToken.END_OBJECT) {
                        throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                    }
                    break;
                }

                // -1: name not cached yet; unknown names are cached as -2
                int key = internalMap.get(jp.getCurrentName());
                // First sighting of a name: resolve it through valueAssignerMap, e.g.
                // "relationship" to 0 or "foo" to -2, and store the result.
                if (key == -1) {
                    Integer assignerInt = valueAssignerMap.get(jp.getCurrentName());
                    if (assignerInt != null) {
                        key = assignerInt;
                    } else {
                        key = -2;
                    }
                    internalMap.put(jp.getCurrentName(), key);
                }
                t = jp.nextToken();
                switch (key) {
                    case 0:
                        // The relationship deserializer stops on the value's END_OBJECT, so the
                        // next iteration's nextToken moves to the following field; a null value
                        // sets a null relationship.
                        object.setRelationship(TwitterFollowStatusResponse_RelationshipDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    default:
                        // Fallback for key -2: containers are skipped to their matching end token,
                        // while scalars need no extra step.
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
