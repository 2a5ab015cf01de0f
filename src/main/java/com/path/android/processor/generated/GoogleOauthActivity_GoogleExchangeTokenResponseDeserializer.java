/*
 * Parses a Google token-exchange response from JSON into
 * GoogleOauthActivity.GoogleExchangeTokenResponse, reading expires_in as an int and refresh_token
 * and access_token as strings. deserialize walks the object's tokens once; each key is mapped to a
 * slot number through valueAssignerMap, the result is cached in the static internalMap, and the
 * slot picks the setter. Keys it does not know are skipped, nested values included. The static
 * maps and the shared instance are common to all calls.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.activities.GoogleOauthActivity;
import com.path.android.processor.helpers.InternalizedStringToIntMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * NOTE: this is a generated class. Please do not change this class as all the changes will be gone when compiled again.
 */
public class GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer extends StdDeserializer<GoogleOauthActivity.GoogleExchangeTokenResponse> {
    public static final GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer instance = new GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer();
    /**
     * Slots 0 to 2 must stay in step with the case labels in deserialize.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap.put("expires_in", 0);
        valueAssignerMap.put("refresh_token", 1);
        valueAssignerMap.put("access_token", 2);
        // Created after the puts, so it receives the count of all three known keys.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer() {
        super(GoogleOauthActivity.GoogleExchangeTokenResponse.class);
    }

    protected GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer(Class<?> valueClass) {
        super(valueClass);
    }

    protected GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public GoogleOauthActivity.GoogleExchangeTokenResponse deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // Starts from the parser's current token, which must be the value's first token; JSON null
        // gives a null response.
        if(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            return null;
        }
        JsonToken currToken = null;
        if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
            GoogleOauthActivity.GoogleExchangeTokenResponse obj = new GoogleOauthActivity.GoogleExchangeTokenResponse();
            while(true) {
                currToken = jsonParser.nextToken();
                if (currToken == null) {
                    throw deserializationContext.endOfInputException(GoogleOauthActivity.GoogleExchangeTokenResponse.class);
                }
                if (currToken == JsonToken.FIELD_NAME) {
                    int assignerKey = internalMap.get(jsonParser.getCurrentName());
                    //optimization creates an int-based map to reduce the String hashing
                    if (assignerKey == -1) {
                        // Cache miss: e.g. "access_token" resolves to 2 and "scope", absent from
                        // the map, to -2; either result is stored so this HashMap is consulted
                        // once per name.
                        Integer key = valueAssignerMap.get(jsonParser.getCurrentName());
                        assignerKey = key != null ? key : -2;
                        internalMap.put(jsonParser.getCurrentName(), assignerKey);
                    }
                    currToken = jsonParser.nextToken();
                    switch (assignerKey) {
                        case 0:
                            // A missing expires_in leaves this setter uncalled, while a
                            // non-numeric one passes Jackson's default of 0.
                            obj.setExpiresIn(jsonParser.getValueAsInt());
                            break;
                        case 1:
                            obj.setRefreshToken(jsonParser.getValueAsString());
                            break;
                        case 2:
                            obj.setAccessToken(jsonParser.getValueAsString());
                            break;
                        default:
                            // Unknown key: skipChildren jumps past a nested object or array so the
                            // loop resumes at the next key; scalars need nothing.
                            switch (currToken) {
                                case START_OBJECT:
                                case START_ARRAY:
                                    jsonParser.skipChildren();
                                    continue;
                                default:
                                    continue;
                            }
                    }
                    continue;
                }
                // The closing brace ends the loop; the response holds whichever known keys
                // appeared, and setters for absent ones are never called.
                if (currToken == JsonToken.END_OBJECT) {
                    break;
                }
                throw deserializationContext.wrongTokenException(jsonParser, currToken, "this should be a field name token");
            }
            return obj;
        }

        // Anything other than null or an opening brace at the start is rejected with a wrong-token
        // error.
        throw deserializationContext.wrongTokenException(jsonParser, jsonParser.getCurrentToken(), "GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer should start with START_OBJECT token");
    }
}
