/*
 * Builds a SeenIts from a JSON object, reading only the "feed_views" field and handing its value
 * to the shared feed-views deserializer, while the values of all other fields are skipped. Each
 * field name is turned into a small case code. The code is looked up first in internalMap, and on
 * a miss in valueAssignerMap, with the result stored back into internalMap so that later lookups
 * of the same name hit the cache. Both maps are static and shared by every call. A JSON null gives
 * null, and any other non-object token throws.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.Response.SeenIts;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Response_SeenItsDeserializer extends StdDeserializer<SeenIts>{

    /**
     * Fixed table from JSON field name to switch case code; "feed_views" maps to 0.
     */
    private static Map<String,Integer> valueAssignerMap;
    /**
     * Lazily filled cache of names already seen, holding -2 for names missing from
     * valueAssignerMap.
     */
    private static InternalizedStringToIntMap internalMap;
    /**
     * The constructor never touches the maps, so creating this before the static block runs is
     * harmless.
     */
    public static final Response_SeenItsDeserializer instance = new Response_SeenItsDeserializer();
    
    static {
        valueAssignerMap = new HashMap<String,Integer>();
        valueAssignerMap.put("feed_views", 0);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
    
    private Response_SeenItsDeserializer(){super(SeenIts.class);}
    protected Response_SeenItsDeserializer(Class<?> vc) {super(vc);}
    protected Response_SeenItsDeserializer(JavaType vt){super(vt);}
    
    @Override
    public boolean isCachable() {
        // Returning true lets Jackson cache and reuse this instance; per-call state lives only in
        // locals.
        return true;
    }
    
    @Override
    public SeenIts deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The parser must already sit on the value's first token, as Jackson and nested calls such
        // as the one below leave it.
        JsonToken jsonToken = jp.getCurrentToken();
        if (jsonToken == JsonToken.VALUE_NULL)
            return null;
        
        if (jsonToken != JsonToken.START_OBJECT)
            throw ctxt.wrongTokenException(jp, jsonToken, "Response_SeenItsDeserializer should start with START_OBJECT token");
        
        SeenIts populatable = new SeenIts();
        
        while (true) {
            jsonToken = jp.nextToken();
            // A null token means the input ended before the closing END_OBJECT.
            if (jsonToken == null)
                throw ctxt.endOfInputException(SeenIts.class);
            
            if (jsonToken == JsonToken.FIELD_NAME) {
                // A result of -1 is treated as a name not yet cached.
                int itemValue = internalMap.get(jp.getCurrentName());
                
                if (itemValue == -1) {
                    Integer i = valueAssignerMap.get(jp.getCurrentName());
                    
                    // Unknown names become -2 so they fall to the default branch, and caching them
                    // avoids repeating the table lookup.
                    itemValue = i != null ? i : -2;
                    internalMap.put(jp.getCurrentName(), itemValue);
                }
                
                // Advancing here puts the parser on the value, so both the nested deserializer and
                // the skip logic start at its first token.
                jsonToken = jp.nextToken();
                switch(itemValue) {
                                  
                    case 0:
                        populatable.setFeedViews(Response_FeedViewsDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    
                    default:
                        switch(jsonToken) {
                            case START_ARRAY:
                            case START_OBJECT:{
                                // skipChildren leaves the parser on the matching end token, so the
                                // next nextToken yields the following field name; scalar values
                                // need no skipping because that nextToken already passes them.
                                jp.skipChildren();
                                break;
                            }
                        }
                        break;
                }
            }
            else if (jsonToken == JsonToken.END_OBJECT)
                break;
            else
                throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
            
        }
        return populatable;
    }
    
    
    
}
