/*
 * Builds an Invite.PathJsonInvite with the same token walk as the other deserializers: field names
 * resolve to switch cases through the static cache, fall back to valueAssignerMap, and are cached
 * once resolved, while unknown names have their values skipped. Apprequest_id and destination are
 * read as strings, method becomes an Invite.Method constant, and contact is handed to another
 * deserializer's shared instance on the same parser.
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

public class Invite_PathJsonInviteDeserializer extends StdDeserializer<Invite.PathJsonInvite> {
    public static final Invite_PathJsonInviteDeserializer instance = new Invite_PathJsonInviteDeserializer();
    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap;
    static  {
        // JSON names map to the case numbers in deserialize, and the cache is sized to these 4
        // entries.
        valueAssignerMap.put("apprequest_id", 0);
        valueAssignerMap.put("method", 1);
        valueAssignerMap.put("contact", 2);
        valueAssignerMap.put("destination", 3);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private Invite_PathJsonInviteDeserializer() {
        super(Invite.PathJsonInvite.class);
    }

    protected Invite_PathJsonInviteDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Invite_PathJsonInviteDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    /**
     * A VALUE_NULL start returns null, and any other non-START_OBJECT start throws. The loop
     * returns on END_OBJECT and throws on end of input or on a stray non-name token.
     */
    @Override
    public Invite.PathJsonInvite deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if (token != JsonToken.VALUE_NULL) {
            if (token != JsonToken.START_OBJECT) {
                throw deserializationContext.wrongTokenException(jp, token, "Invite_PathJsonInviteDeserializer should start with START_OBJECT token");
            }
            int assignerKey;
            JsonToken currentToken;
            Invite.PathJsonInvite result = new Invite.PathJsonInvite();
            while (true) {
                currentToken = jp.nextToken();
                if (currentToken == null) {
                    throw deserializationContext.endOfInputException(Invite.PathJsonInvite.class);
                } else if (currentToken != JsonToken.FIELD_NAME) {
                    if (currentToken != JsonToken.END_OBJECT) {
                        throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
                    }
                    return result;
                } else {
                    assignerKey = internalMap.get(jp.getCurrentName());
                    // A -1 from the cache marks a first sighting, and unknown names are cached as
                    // -2.
                    if (assignerKey == -1) {
                        Integer key = valueAssignerMap.get(jp.getCurrentName());
                        if (key != null) {
                            assignerKey = key.intValue();
                        } else {
                            assignerKey = -2;
                        }
                        internalMap.put(jp.getCurrentName(), assignerKey);
                    }
                    currentToken = jp.nextToken();
                    switch (assignerKey) {
                        case 0:
                            result.setApprequestId(jp.getValueAsString());
                            break;
                        case 1:
                            // The text must match a constant name exactly. Because valueOf throws
                            // on an unmatched name or on null text, the catch leaves method unset,
                            // so {"method":"bogus"} still parses.
                            try {
                                result.setMethod(Invite.Method.valueOf(jp.getValueAsString()));
                                break;
                            } catch (Throwable e) {
                                break;
                            }
                        case 2:
                            // The parser sits on the contact value's first token. The nested call
                            // has to consume the whole value so that the next nextToken here lands
                            // on the following field name or on END_OBJECT.
                            result.setContact(PathJsonInvite_PathJsonInviteContactDeserializer.instance.deserialize(jp, deserializationContext));
                            break;
                        case 3:
                            result.setDestination(jp.getValueAsString());
                            break;
                        default:
                            // Skipping nested arrays and objects keeps their contents from being
                            // read as this invite's fields, while the next nextToken steps over
                            // scalar values.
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
