/*
 * Reads a SettingsResponse from a JSON object whose only recognised key is settings. That value is
 * handed to SettingsResponse_SettingsDeserializer, and every other key is skipped. Key numbers
 * come from a static table, and the number for each name seen is cached in a static map. One
 * shared instance is exposed, and it reports itself as cachable.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SettingsResponseDeserializer extends StdDeserializer<SettingsResponse> {
	public static final SettingsResponseDeserializer instance = new SettingsResponseDeserializer();
	
	private static Map<String, Integer> valueAssignerMap;
	private static InternalizedStringToIntMap internalMap;
	
	static {
		valueAssignerMap = new HashMap<String, Integer>();
		valueAssignerMap.put("settings", 0);
		internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
	}
	
	private SettingsResponseDeserializer() {
		super(SettingsResponse.class);
	}
	
	protected SettingsResponseDeserializer(Class<?> p) {
		super(p);
	}
	
	protected SettingsResponseDeserializer(JavaType p) {
		super(p);
	}
	
	@Override
	public boolean isCachable() {
		return true;
	}
	
	@Override
	public SettingsResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonToken jsonToken = jp.getCurrentToken();
		// JSON null gives a null response rather than an empty one.
		if(jsonToken == JsonToken.VALUE_NULL)
			return null;
		else if(jsonToken != JsonToken.START_OBJECT)
			throw ctxt.wrongTokenException(jp, jsonToken, "SettingsResponseDeserializer should start with START_OBJECT token");
		
		SettingsResponse o = new SettingsResponse();
		
		while(true) {
			jsonToken = jp.nextToken();
			
			if(jsonToken == null)
				throw ctxt.endOfInputException(SettingsResponse.class);
			else if(jsonToken != JsonToken.FIELD_NAME) {
				if(jsonToken != JsonToken.END_OBJECT)
					throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
				
				break;
			}
			
			// A result of -1 means the name is not cached yet. Unknown names are cached as -2, so
			// they always take the default branch.
			int fieldId = internalMap.get(jp.getCurrentName());
			
			if(fieldId == -1) {
				Integer valueOfKey = valueAssignerMap.get(jp.getCurrentName());
				
				fieldId = (int) (valueOfKey != null ? valueOfKey : -2);
				internalMap.put(jp.getCurrentName(), fieldId);
			}
			
			// This must happen before the nested call, which expects to start on the value's own
			// token, either START_OBJECT or VALUE_NULL.
			jsonToken = jp.nextToken();
			
			switch(fieldId){
				case 0:
					// The nested deserializer reads through the matching END_OBJECT, so the next
					// nextToken here returns the following field name or this object's END_OBJECT.
					// A settings value of JSON null results in setSettings(null).
					o.setSettings(SettingsResponse_SettingsDeserializer.instance.deserialize(jp, ctxt));
					break;
				default:
					// For an unknown key, an object or array is skipped to its matching end. A
					// scalar was already consumed by the nextToken above.
					switch(jsonToken){
						case START_OBJECT:
						case START_ARRAY:
							jp.skipChildren();
							break;
						default:
					}
			}
		}
		
		return o;
	}
}
