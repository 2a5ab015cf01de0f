/*
 * Reads a JSON object into a new Weather with the same token walk as the other deserializers, for
 * three known keys: a condition key kept as a string and two temperatures. Field names map to case
 * numbers through internalMap, falling back to valueAssignerMap and caching the result. Unknown
 * keys are skipped along with any nested object or array.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Weather;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WeatherDeserializer extends StdDeserializer<Weather> {

    public static final WeatherDeserializer instance = new WeatherDeserializer();

    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
			// Numbers 0 to 2 must match the case labels in deserialize.
			valueAssignerMap.put("condition_localization_key", 0);
			valueAssignerMap.put("temperature_f", 1);
			valueAssignerMap.put("temperature_c", 2);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private WeatherDeserializer() {
		super(Weather.class);
	}

    protected WeatherDeserializer(Class<?> vc) {
		super(vc);
	}

    protected WeatherDeserializer(JavaType valueType) {
		super(valueType);
	}

    @Override
	public boolean isCachable() {return true;}

    @Override
	public Weather deserialize(JsonParser jp, DeserializationContext deserializationContext)
			throws IOException {
		JsonToken t = jp.getCurrentToken();
    	JsonToken currentToken = null;
    	
    	// A JSON null yields null instead of a Weather.
    	if(t == JsonToken.VALUE_NULL) {
    		return null;
    	}
    	
		if (t != JsonToken.START_OBJECT) {
			throw deserializationContext.wrongTokenException(jp, t, "WeatherDeserializer should start with START_OBJECT token");
		}

    	Weather tmp = new com.path.server.path.model2.Weather();

        while(true) {
        	currentToken = jp.nextToken();
        	if(currentToken == null) {
        		throw deserializationContext.endOfInputException(com.path.server.path.model2.Weather.class);
        	}

        	if (currentToken != JsonToken.FIELD_NAME) {
        		if(currentToken == JsonToken.END_OBJECT) {
        			break;
        		} else {
        			//i don't think we should get here.
        			throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
        		}
        	}

        	int key = internalMap.get(jp.getCurrentName());

        	// -1 means the name is not in internalMap yet; names outside the table are cached as
        	// -2 so they reach the default case.
        	if (key == -1) {
				Integer foundKey = valueAssignerMap.get(jp.getCurrentName());

				if(foundKey != null) {
					key = foundKey;
				} else {
					key = -2;
				}

				internalMap.put(jp.getCurrentName(), key);
        	}


        	currentToken = jp.nextToken();
        	switch(key) {
        				case 0: //condition_localization_key
	    				    tmp.setConditionKey(jp.getValueAsString());
				    break;
					case 1: //temperature_f
	    				    // getValueAsDouble gives 0.0 for values it cannot convert, and the
	    				    // cast narrows to float, e.g. 72.5 stays 72.5f while 21.123456789
	    				    // keeps only about seven significant digits.
	    				    tmp.setTemperatureF((float) jp.getValueAsDouble());
				    break;
					case 2: //temperature_c
	    				    tmp.setTemperatureC((float) jp.getValueAsDouble());
				    break;
				default:
					// Scalars need no skipping; for an object or array, skipChildren moves to its
					// closing token so nested names are not read as this object's fields.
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
