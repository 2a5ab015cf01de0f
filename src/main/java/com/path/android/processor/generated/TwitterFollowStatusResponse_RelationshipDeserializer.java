/*
 * Reads a TwitterFollowStatusResponse.Relationship from a JSON object with two known fields,
 * "source" and "target", each bound to TwitterFollowStatusResponse.User through jp.readValueAs
 * rather than a dedicated deserializer. Other fields are skipped. The static valueAssignerMap
 * numbers the known names, and the static internalMap keeps each name's number after its first
 * lookup, so repeated objects resolve names without the HashMap.
 * TwitterFollowStatusResponseDeserializer calls it with the parser on the relationship value.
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

public class TwitterFollowStatusResponse_RelationshipDeserializer extends StdDeserializer<TwitterFollowStatusResponse.Relationship> {
    public static final TwitterFollowStatusResponse_RelationshipDeserializer instance = new TwitterFollowStatusResponse_RelationshipDeserializer();

    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap;
    static {
        // These numbers are the switch cases below, "source" 0 and "target" 1; a new field needs
        // both an entry here and a matching case.
        valueAssignerMap.put("source", 0);
        valueAssignerMap.put("target", 1);

        // Built with the count of known names, 2 here.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private TwitterFollowStatusResponse_RelationshipDeserializer() {
        super(TwitterFollowStatusResponse.Relationship.class);
    }

    protected TwitterFollowStatusResponse_RelationshipDeserializer(Class<?> vc) {
        super(vc);
    }

    protected TwitterFollowStatusResponse_RelationshipDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public TwitterFollowStatusResponse.Relationship deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();

        // A "relationship": null in the parent object returns null here.
        if (t != JsonToken.VALUE_NULL) {
            if (t != JsonToken.START_OBJECT) {
                throw ctxt.wrongTokenException(jp, t, "TwitterFollowStatusResponse_RelationshipDeserializer should start with START_OBJECT token");
            }
            TwitterFollowStatusResponse.Relationship object = new TwitterFollowStatusResponse.Relationship();
            while (true) {
                t = jp.nextToken();
                if (t == null) {
                    throw ctxt.endOfInputException(TwitterFollowStatusResponse.Relationship.class);
                }
                if (t != JsonToken.FIELD_NAME) {
                    if (t != JsonToken.END_OBJECT) {
                        throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                    }
                    break;
                }

                // -1: name not cached yet; unknown names are cached as -2
                int key = internalMap.get(jp.getCurrentName());
                // E.g. a first "source" gets 0 from valueAssignerMap and an unknown "muting" gets
                // -2; either is then stored in internalMap.
                if (key == -1) {
                    Integer assignerInt = valueAssignerMap.get(jp.getCurrentName());
                    if (assignerInt != null) {
                        key = assignerInt;
                    } else {
                        key = -2;
                    }
                    internalMap.put(jp.getCurrentName(), key);
                }
                // Positions the parser on the field's value, where readValueAs and skipChildren
                // both expect to start.
                t = jp.nextToken();
                switch (key) {
                    case 0:
                        // readValueAs binds through the parser's codec, so the parser must carry
                        // one, as parsers made by an ObjectMapper do; it consumes the whole value,
                        // and a repeated "source" calls the setter again with the later value.
                        object.setSource(jp.readValueAs(com.path.server.twitter.response.TwitterFollowStatusResponse.User.class));
                        break;
                    case 1:
                        object.setTarget(jp.readValueAs(com.path.server.twitter.response.TwitterFollowStatusResponse.User.class));
                        break;
                    default:
                        // Remaining names are skipped: objects and arrays through skipChildren,
                        // scalars already consumed by nextToken.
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
