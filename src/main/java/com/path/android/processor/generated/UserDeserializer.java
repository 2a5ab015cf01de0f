/*
 * Reads a JSON object into a User, mapping thirty snake_case and camelCase field names onto
 * setters and skipping unknown fields with their nested content. Each name resolves to a case
 * number through valueAssignerMap. That result, including a -2 mark for unknown names, is stored
 * in the static internalMap so later objects skip the HashMap lookup. Nested photo and account
 * objects go to their own deserializers and the suggestedBy list to a shared list helper; those
 * calls must leave the parser on the value's last token, because the loop next expects a field
 * name or END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserDeserializer extends StdDeserializer<User> {
    
    /**
     * Singleton used by other deserializers; the private constructor limits new instances to
     * subclasses.
     */
    public static final UserDeserializer instance = new UserDeserializer();

    /**
     * JSON name to case number; the numbers are only switch labels in deserialize, so adding a
     * field needs a new entry here and a matching case. For example "messaging_user_id" maps to 1,
     * which calls setJabberId.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    static {
        valueAssignerMap.put("is_friend", 0);
        valueAssignerMap.put("messaging_user_id", 1);
        valueAssignerMap.put("state", 2);
        valueAssignerMap.put("id", 3);
        valueAssignerMap.put("is_sharing", 4);
        valueAssignerMap.put("first_name", 5);
        valueAssignerMap.put("username", 6);
        valueAssignerMap.put("primary_network", 7);
        valueAssignerMap.put("incoming_request_created", 8);
        valueAssignerMap.put("isFriendOrOutgoingRequest", 9);
        valueAssignerMap.put("gender", 10);
        valueAssignerMap.put("created_at", 11);
        valueAssignerMap.put("is_incoming_request", 12);
        valueAssignerMap.put("common_friends", 13);
        valueAssignerMap.put("innerCircle", 14);
        valueAssignerMap.put("last_moment_created", 15);
        valueAssignerMap.put("conversationNodeId", 16);
        valueAssignerMap.put("was_nudged", 17);
        valueAssignerMap.put("pendingInnerCircleUpdate", 18);
        valueAssignerMap.put("is_outgoing_request", 19);
        valueAssignerMap.put("photo", 20);
        valueAssignerMap.put("aggregatedInnerCircle", 21);
        valueAssignerMap.put("idle", 22);
        valueAssignerMap.put("email", 23);
        valueAssignerMap.put("last_name", 24);
        valueAssignerMap.put("account", 25);
        valueAssignerMap.put("sharing_with", 26);
        valueAssignerMap.put("facebook_id", 27);
        valueAssignerMap.put("suggestedBy", 28);
        valueAssignerMap.put("moment_created", 29);
    }

    /**
     * Shared cache of names already seen, sized from the thirty entries; -1 from get is treated as
     * not recorded, and -2 is stored for names with no setter.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private UserDeserializer() {
        super(User.class);
    }

    protected UserDeserializer(Class<?> vc) {
        super(vc);
    }

    protected UserDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public User deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        // A JSON null in place of the object yields a null User instead of an error.
        if (t == JsonToken.VALUE_NULL) {
            return null;
        } else if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "UserDeserializer should start with START_OBJECT token");
        } else {
            User result = new User();

            while(true) {
                // Each pass reads one field name, then its value; END_OBJECT returns the filled
                // User, and a null token means the input ended mid-object.
                t = jp.nextToken();
                int assignment;
                if (t == null) {
                    throw ctxt.endOfInputException(User.class);
                } else if (t != JsonToken.FIELD_NAME) {
                    if (t == JsonToken.END_OBJECT) {
                        return result;
                    } else {
                        throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                    }
                } else {
                    // Trace for "first_name" seen first: internalMap gives -1, valueAssignerMap
                    // gives 5, 5 is cached, and later objects get 5 directly from internalMap.
                    assignment = internalMap.get(jp.getCurrentName());
                    if (assignment == -1) {
                        Integer key = valueAssignerMap.get(jp.getCurrentName());
                        if (key != null) {
                            assignment = key;
                            internalMap.put(jp.getCurrentName(), assignment);
                        } else {
                            // Unknown names are cached as -2 too, so a repeated unknown key costs
                            // one lookup.
                            assignment = -2;
                            internalMap.put(jp.getCurrentName(), -2);
                        }
                    }

                    // Advances to the value, leaving the parser on it for the getValueAs calls and
                    // nested deserializers below.
                    t = jp.nextToken();
                    switch(assignment) {
                        case -2:
                            switch(t) {
                                case START_OBJECT:
                                case START_ARRAY:
                                    // skipChildren moves past the matching END_OBJECT or END_ARRAY
                                    // so the next pass lands on the following field name; a scalar
                                    // needs nothing, as nextToken already sits on it.
                                    jp.skipChildren();
                                    continue;
                            }
                            break;
                        case 0:
                            // Jackson coerces here: getValueAsBoolean gives false and
                            // getValueAsInt 0 for values they cannot convert, and getValueAsString
                            // gives null for a JSON null.
                            result.setIsFriend(jp.getValueAsBoolean());
                            break;
                        case 1:
                            // messaging_user_id feeds setJabberId; the JSON and property names
                            // differ.
                            result.setJabberId(jp.getValueAsString());
                            break;
                        case 2:
                            result.setState(jp.getValueAsString());
                            break;
                        case 3:
                            result.setId(jp.getValueAsString());
                            break;
                        case 4:
                            result.setIsSharing(jp.getValueAsBoolean());
                            break;
                        case 5:
                            result.setFirstName(jp.getValueAsString());
                            break;
                        case 6:
                            result.setUsername(jp.getValueAsString());
                            break;
                        case 7:
                            result.setPrimaryNetwork(jp.getValueAsString());
                            break;
                        case 8:
                            result.setIncomingRequestCreated(jp.getValueAsInt());
                            break;
                        case 9:
                            result.setIsFriendOrOutgoingRequest(jp.getValueAsBoolean());
                            break;
                        case 10:
                            try {
                                // valueOf accepts only an exact, case-sensitive constant name and
                                // throws for null, which is why the call sits inside a catch.
                                result.setGender(User.Gender.valueOf(jp.getValueAsString()));
                            } catch (Throwable e) {
                                // unknown or missing gender values are ignored
                            }
                            break;
                        case 11:
                            result.setCreatedAt(jp.getValueAsString());
                            break;
                        case 12:
                            result.setIsIncomingRequest(jp.getValueAsBoolean());
                            break;
                        case 13:
                            result.setCommonFriends(jp.getValueAsInt());
                            break;
                        case 14:
                            result.setInnerCircle(jp.getValueAsBoolean());
                            break;
                        case 15:
                            // The JSON key is last_moment_created but the setter is setLastMoment;
                            // moment_created (case 29) sets a separate property.
                            result.setLastMoment(jp.getValueAsString());
                            break;
                        case 16:
                            result.setConversationNodeId(jp.getValueAsString());
                            break;
                        case 17:
                            result.setWasNudged(jp.getValueAsBoolean());
                            break;
                        case 18:
                            result.setPendingInnerCircleUpdate(jp.getValueAsBoolean());
                            break;
                        case 19:
                            result.setIsOutgoingRequest(jp.getValueAsBoolean());
                            break;
                        case 20:
                            // Nested objects are handed over with the parser on their opening
                            // token, the same starting point this method requires.
                            result.setPhoto(PhotoInfoDeserializer.instance.deserialize(jp, ctxt));
                            break;
                        case 21:
                            result.setAggregatedInnerCircle(jp.getValueAsBoolean());
                            break;
                        case 22:
                            result.setIdle(jp.getValueAsBoolean());
                            break;
                        case 23:
                            result.setEmail(jp.getValueAsString());
                            break;
                        case 24:
                            result.setLastName(jp.getValueAsString());
                            break;
                        case 25:
                            result.setAccount(User_AccountInfoDeserializer.instance.deserialize(jp, ctxt));
                            break;
                        case 26:
                            result.setSharingWith(jp.getValueAsBoolean());
                            break;
                        case 27:
                            result.setFacebookId(jp.getValueAsString());
                            break;
                        case 28:
                            // The list helper is given the already-read token t, as in the Twitter
                            // response deserializer.
                            result.setSuggestedBy(AutoGeneratedModule.deserialize_com_path_server_path_model2_User_List(jp, ctxt,t));
                            break;
                        case 29:
                            result.setMomentCreated(jp.getValueAsString());
                            break;
                    }
                }
            }
        }
    }
}
