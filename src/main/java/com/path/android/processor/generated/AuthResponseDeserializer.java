package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.AuthResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Streaming deserializer for AuthResponse, the sign-in reply, mapping seven known keys to setters.
 */
public class AuthResponseDeserializer extends StdDeserializer<AuthResponse> {

    public static final AuthResponseDeserializer instance = new AuthResponseDeserializer();

    // Known field names mapped to their setter index.
    private static Map<String,Integer> valueAssignerMap = new HashMap<String, Integer>();

    // Cache of field names already looked up, mapped to their index (-2 for unknown).
    private static InternalizedStringToIntMap internalMap;
    static {
        // Register the known field names.
        valueAssignerMap.put("id", 0);
        valueAssignerMap.put("messaging_user_id", 1);
        valueAssignerMap.put("first_name", 2);
        valueAssignerMap.put("username", 3);
        valueAssignerMap.put("oauth_token", 4);
        valueAssignerMap.put("last_name", 5);
        valueAssignerMap.put("photo", 6);
        // All seven names must be registered before the cache is sized from the map.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private AuthResponseDeserializer()
    {
        super(AuthResponse.class);
    }


    protected AuthResponseDeserializer(Class<?> vc) {
        super(vc);
    }

    protected AuthResponseDeserializer(JavaType valueType) {
        super(valueType);
    }


    @Override
    public boolean isCachable()
    {
        // Cachable because it keeps no per-call state.
        return true;
    }

    @Override
    public AuthResponse deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken t;
        AuthResponse retVal = null;

        t = jp.getCurrentToken();
        // A JSON null gives a null AuthResponse instead of throwing.
        if(t != JsonToken.VALUE_NULL)
        {
            // we expect first token should be START_OBJECT
            if(t != JsonToken.START_OBJECT)
            {
                throw ctxt.wrongTokenException(jp, t, "AuthResponseDeserializer should start with START_OBJECT token");
            }
            // ok, we can parse.
            retVal = new AuthResponse();

            while(true)
            {
                t = jp.nextToken();
                if(t==null)
                {
                    // we should have seen END_OBJECT, not EOF:
                    throw ctxt.endOfInputException(AuthResponse.class);
                }
                if(t != JsonToken.FIELD_NAME)
                {
                    // end-object finishes the value
                    if(t==JsonToken.END_OBJECT) {
                        break;
                    }
                    // anything else is wrong; exception
                    throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                }

                // fast matching. use InternalizedStringToIntMap for matching to integer.
                int idx = internalMap.get(jp.getCurrentName());
                // -1 marks an uncached name; -2 caches a name that has no setter so it is skipped
                // next time without a map lookup.
                if(idx == -1)
                {
                    // Not cached yet: look the name up once and remember the result.
                    Integer autoUnboxed = valueAssignerMap.get(jp.getCurrentName());
                    if(autoUnboxed != null)
                        idx = autoUnboxed;
                    else
                        idx = -2;
                    internalMap.put(jp.getCurrentName(), idx);
                }
                // advance to value token, etc.
                t = jp.nextToken();

                // Then switch on the index.
                switch (idx) {
                    case 0: {
                        retVal.setId(jp.getValueAsString());
                        break;
                    }
                    case 1: {
                        // The wire key "messaging_user_id" is stored through setJabberId; the
                        // serializer maps it back the same way.
                        retVal.setJabberId(jp.getValueAsString());
                        break;
                    }
                    case 2: {
                        retVal.setFirstName(jp.getValueAsString());
                        break;
                    }
                    case 3: {
                        retVal.setUsername(jp.getValueAsString());
                        break;
                    }
                    case 4: {
                        retVal.setOauthToken(jp.getValueAsString());
                        break;
                    }
                    case 5: {
                        retVal.setLastName(jp.getValueAsString());
                        break;
                    }
                    case 6: {
                        // Photo is a nested object read by PhotoInfoDeserializer from the current
                        // START_OBJECT.
                        retVal.setPhoto(PhotoInfoDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    }


                    // default is: just skip the subtree.
                    default:
                    {
                        // If current token is either Object or List start, simply jump to last after the start.
                        switch(t)
                        {
                            // Unknown object or array values are skipped whole; unknown scalars
                            // were already used up by nextToken.
                            case START_OBJECT:
                            case START_ARRAY:
                            {
                                jp.skipChildren();
                                break;
                            }

                        }
                    }
                }
            }
        }
        return retVal;
    }
}
