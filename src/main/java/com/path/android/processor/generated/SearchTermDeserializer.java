/*
 * Reads a SearchTerm from a JSON object one token at a time, passes each recognised key to its
 * setter and skips all other keys. A static table maps key names to case numbers. A second static
 * map caches the number found for every name seen so far, including unknown names, so a later
 * lookup does not need the table. One shared instance is exposed, and it reports itself as
 * cachable.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.SearchTerm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SearchTermDeserializer extends StdDeserializer<SearchTerm> {
	public static final SearchTermDeserializer instance = new SearchTermDeserializer();
	
	/**
	 * Holds the fixed set of accepted keys. displayString and display_string both lead to
	 * setDisplayString, so if both appear, the one later in the object wins.
	 */
	private static Map<String, Integer> valueAssignerMap;
	/**
	 * Filled only inside deserialize, as each new name is met.
	 */
	private static InternalizedStringToIntMap internalMap;
	
	static {
		valueAssignerMap = new HashMap<String, Integer>();
		valueAssignerMap.put("displayString", 0);
		valueAssignerMap.put("story_id", 1);
		valueAssignerMap.put("item_id", 2);
		valueAssignerMap.put("search_string", 3);
		valueAssignerMap.put("sub_type", 4);
		valueAssignerMap.put("type", 5);
		valueAssignerMap.put("display_string", 6);
		valueAssignerMap.put("termId", 7);
		internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
	}
	
	private SearchTermDeserializer() {
		super(SearchTerm.class);
	}
	
	protected SearchTermDeserializer(Class<?> p) {
		super(p);
	}
	
	protected SearchTermDeserializer(JavaType p) {
		super(p);
	}
	
	@Override
	public boolean isCachable() {
		return true;
	}
	
	@Override
	public SearchTerm deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonToken jsonToken = jp.getCurrentToken();
		// JSON null gives a null SearchTerm, and any token other than an object start is rejected.
		if(jsonToken == JsonToken.VALUE_NULL)
			return null;
		else if(jsonToken != JsonToken.START_OBJECT)
			throw ctxt.wrongTokenException(jp, jsonToken, "SearchTermDeserializer should start with START_OBJECT token");
		
		SearchTerm o = new SearchTerm();
		
		while(true) {
			jsonToken = jp.nextToken();
			
			if(jsonToken == null)
				throw ctxt.endOfInputException(SearchTerm.class);
			else if(jsonToken != JsonToken.FIELD_NAME) {
				if(jsonToken != JsonToken.END_OBJECT)
					throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
				
				break;
			}
			
			// A result of -1 means the name is not cached yet. Names missing from the table are
			// cached as -2, which no case matches.
			int fieldId = internalMap.get(jp.getCurrentName());
			
			if(fieldId == -1) {
				Integer valueOfKey = valueAssignerMap.get(jp.getCurrentName());
				
				fieldId = (int) (valueOfKey != null ? valueOfKey : -2);
				internalMap.put(jp.getCurrentName(), fieldId);
			}
			
			// Moves onto the value, so every setter below reads the value token and not the field
			// name.
			jsonToken = jp.nextToken();
			
			switch(fieldId){
				case 0:
					o.setDisplayString(jp.getValueAsString());
					break;
				case 1:
					o.setStoryId(jp.getValueAsInt());
					break;
				case 2:
					o.setItemId(jp.getValueAsString());
					break;
				case 3:
					o.setSearchString(jp.getValueAsString());
					break;
				case 4:
					o.setSubType(jp.getValueAsString());
					break;
				case 5:
					o.setType(jp.getValueAsString());
					break;
				case 6:
					o.setDisplayString(jp.getValueAsString());
					break;
				case 7:
					o.setTermId(jp.getValueAsLong());
					break;
				// For an unknown key, a scalar value was already consumed by the nextToken above.
				// An object or array is skipped to its matching end, so the next turn lands on the
				// following field name. For example, {"foo":[1,2],"type":"a"} caches foo as -2,
				// stops at ], and then reads type.
				default:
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
