/*
 * Reads a JSON object into a new User.AccountInfo by walking its tokens one field at a time. Each
 * field name is turned into a small integer, first through the shared internalMap and, on a miss,
 * through valueAssignerMap, with the result stored back into internalMap. That integer picks a
 * case in the switch, which calls the matching setter. Timestamps are kept as strings, and the
 * three enum fields are set by constant name. Unknown keys are skipped, including any nested
 * object or array under them.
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

public class User_AccountInfoDeserializer extends StdDeserializer<User.AccountInfo> {

    /**
     * Shared instance. It is built before the static block fills the maps, which does not matter
     * because no constructor reads them.
     */
    public static final User_AccountInfoDeserializer instance = new User_AccountInfoDeserializer();

    /**
     * Key table numbered 0 to 6; each number must match a case label in deserialize, so a new key
     * needs both an entry here and a case.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
			valueAssignerMap.put("updated_ts", 0);
			valueAssignerMap.put("start_ts", 1);
			valueAssignerMap.put("state", 2);
			valueAssignerMap.put("payment_system", 3);
			valueAssignerMap.put("end_ts", 4);
			valueAssignerMap.put("purchasing_app", 5);
			valueAssignerMap.put("created_ts", 6);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private User_AccountInfoDeserializer() {
		super(User.AccountInfo.class);
	}

    protected User_AccountInfoDeserializer(Class<?> vc) {
		super(vc);
	}

    protected User_AccountInfoDeserializer(JavaType valueType) {
		super(valueType);
	}

    /**
     * Lets Jackson cache and reuse this deserializer; deserialize keeps its per-call state in
     * locals, and the only fields it touches are the static maps.
     */
    @Override
	public boolean isCachable() {return true;}

    @Override
	public User.AccountInfo deserialize(JsonParser jp, DeserializationContext deserializationContext)
			throws IOException {
		// A JSON null for the whole value yields null; any token other than START_OBJECT throws.
		JsonToken t = jp.getCurrentToken();
    	JsonToken currentToken = null;
    	
    	if(t == JsonToken.VALUE_NULL) {
    		return null;
    	}
    	
		if (t != JsonToken.START_OBJECT) {
			throw deserializationContext.wrongTokenException(jp, t, "User_AccountInfoDeserializer should start with START_OBJECT token");
		}

    	User.AccountInfo tmp = new com.path.server.path.model2.User.AccountInfo();

        while(true) {
        	currentToken = jp.nextToken();
        	if(currentToken == null) {
        		throw deserializationContext.endOfInputException(com.path.server.path.model2.User.AccountInfo.class);
        	}

        	if (currentToken != JsonToken.FIELD_NAME) {
        		if(currentToken == JsonToken.END_OBJECT) {
        			break;
        		} else {
        			//i don't think we should get here.
        			throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
        		}
        	}

        	// A -1 means internalMap has no entry for this name yet. The fallback stores the key
        	// it finds, or -2 for a name outside the table; e.g. "foo" becomes -2 and goes to the
        	// default case.
        	int key = internalMap.get(jp.getCurrentName());

        	if (key == -1) {
				Integer foundKey = valueAssignerMap.get(jp.getCurrentName());

				if(foundKey != null) {
					key = foundKey;
				} else {
					key = -2;
				}

				internalMap.put(jp.getCurrentName(), key);
        	}


        	// Advances onto the value before the switch, so each setter reads the value token and
        	// currentToken holds its type for the default case.
        	currentToken = jp.nextToken();
        	switch(key) {
        				case 0: //updated_ts
	    				    tmp.setUpdatedTs(jp.getValueAsString());
				    break;
					case 1: //start_ts
	    				    tmp.setStartTs(jp.getValueAsString());
				    break;
					case 2: //state
	    				// The "state" key feeds setAccountType. Enum.valueOf throws for a name
	    				// with no constant and also for a null name, as with "state": null.
	    				// Catching Throwable leaves accountType unset in both cases.
	    				try {
				    		tmp.setAccountType(com.path.server.path.model2.User.AccountType.valueOf(jp.getValueAsString()));
    				    } catch(Throwable throwable) {
				    		//unhandled enum type, just ignore it
				    	}
				    break;
					case 3: //payment_system
	    				try {
				    		tmp.setPaymentSystem(com.path.server.path.model2.User.AccountInfo.PaymentSystem.valueOf(jp.getValueAsString()));
    				    } catch(Throwable throwable) {
				    		//unhandled enum type, just ignore it
				    	}
				    break;
					case 4: //end_ts
	    				    tmp.setEndTs(jp.getValueAsString());
				    break;
					case 5: //purchasing_app
	    				try {
				    		tmp.setPurchasingApp(com.path.server.path.model2.User.AccountInfo.PurchasingApp.valueOf(jp.getValueAsString()));
    				    } catch(Throwable throwable) {
				    		//unhandled enum type, just ignore it
				    	}
				    break;
					case 6: //created_ts
	    				    tmp.setCreatedTs(jp.getValueAsString());
				    break;
				// Only containers need skipping; a scalar was already consumed by the nextToken
				// above, so the loop's next nextToken lands on the following field name or
				// END_OBJECT.
				default:
					switch(currentToken) {
						case START_ARRAY:
						case START_OBJECT:
							jp.skipChildren();
						break;
					}
        			}
        	}
        return tmp;
    }
    
}
