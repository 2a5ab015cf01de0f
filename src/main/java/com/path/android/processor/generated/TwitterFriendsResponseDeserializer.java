/*
 * Reads a JSON object into a TwitterFriendsResponse, sending the "matched" array to the existing
 * Path users list and "not-matched" to the unmatched people list, and skipping every other field.
 * Each field name becomes a case number through valueAssignerMap. That result, hit or miss, is
 * kept in the static internalMap so later objects skip the HashMap lookup. Both maps are shared by
 * every call, and deserialize expects the parser to sit on the object's first token.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.twitter.response.TwitterFriendsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TwitterFriendsResponseDeserializer extends StdDeserializer<TwitterFriendsResponse> {
    
    /**
     * Shared instance; the no-argument constructor is private, so other code uses this or a
     * subclass.
     */
    public static final TwitterFriendsResponseDeserializer instance = new TwitterFriendsResponseDeserializer();

    /**
     * Maps each accepted JSON name to its case number in deserialize; only these two names ever
     * set a field.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    static {
        valueAssignerMap.put("matched", 0);
        valueAssignerMap.put("not-matched", 1);
    }

    /**
     * Cache of names seen so far, sized from the two entries above; the code treats -1 from get as
     * not recorded yet, and stores -2 for names to skip.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private TwitterFriendsResponseDeserializer() {
        super(TwitterFriendsResponse.class);
    }

    protected TwitterFriendsResponseDeserializer(Class<?> vc) {
        super(vc);
    }

    protected TwitterFriendsResponseDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public TwitterFriendsResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        } else if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "TwitterFriendsResponseDeserializer should start with START_OBJECT token");
        } else {
            TwitterFriendsResponse result = new TwitterFriendsResponse();

            while(true) {
                t = jp.nextToken();
                int assignment;
                // A null token means the input ended inside the object, which is reported as
                // end-of-input rather than returning a partial result.
                if (t == null) {
                    throw ctxt.endOfInputException(TwitterFriendsResponse.class);
                } else if (t != JsonToken.FIELD_NAME) {
                    if (t == JsonToken.END_OBJECT) {
                        return result;
                    } else {
                        throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                    }
                } else {
                    assignment = internalMap.get(jp.getCurrentName());
                    if (assignment == -1) {
                        Integer key = valueAssignerMap.get(jp.getCurrentName());
                        if (key != null) {
                            assignment = key;
                            internalMap.put(jp.getCurrentName(), assignment);
                        } else {
                            assignment = -2;
                            internalMap.put(jp.getCurrentName(), -2);
                        }
                    }

                    // Moves onto the value; for an unknown object or array, skipChildren jumps
                    // past its closing token, while a scalar is already consumed by this step.
                    t = jp.nextToken();
                    switch(assignment) {
                        case -2:
                            switch(t) {
                                case START_OBJECT:
                                case START_ARRAY:
                                    jp.skipChildren();
                                    continue;
                            }
                            continue;
                        case 0:
                            // The list helper receives the value token t already read, so it
                            // starts from the current value.
                            result.setExistingPathUsers(AutoGeneratedModule.deserialize_com_path_server_path_model2_User_List(jp, ctxt,t));
                            break;
                        case 1:
                            result.setUnmatchedPeople(AutoGeneratedModule.deserialize_com_path_server_twitter_model_TwitterUser_List(jp, ctxt,t));
                            break;
                    }
                }
            }
        }
    }
}
