/*
 * Reads a Response.Search from a JSON object with the same streaming loop as ResponseDeserializer,
 * recognising only num_total_results and skipping every other field. Field names become switch
 * keys through the static internalMap cache, which falls back to valueAssignerMap and caches -2
 * for unknown names. ResponseDeserializer calls the shared instance for a search field, with the
 * parser already on that value's first token.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Response_SearchDeserializer extends StdDeserializer<Response.Search> {
    public static final Response_SearchDeserializer instance = new Response_SearchDeserializer();
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap.put("num_total_results", 0);

        // Sized from the single known name; deserialize adds further entries, including unknown
        // names.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private Response_SearchDeserializer() {
        super(Response.Search.class);
    }

    protected Response_SearchDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Response_SearchDeserializer(JavaType valueType) {
        super(valueType);
    }


    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Response.Search deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException{
        // A JSON null returns null, so "search": null leaves ResponseDeserializer setting search
        // to null.
        JsonToken curr = jp.getCurrentToken();
        if(curr == JsonToken.VALUE_NULL) {
            return null;
        }
        if (curr != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, curr, "Response_SearchDeserializer should start with START_OBJECT token");
        }

        // Used for general deserialization
        Response.Search result = new Response.Search();
        while (true) {
            curr = jp.nextToken();
            if(curr == null){
                throw ctxt.endOfInputException(Response.Search.class);
            }
            if(curr != JsonToken.FIELD_NAME){
                if(curr == JsonToken.END_OBJECT)
                    return result;
                throw ctxt.wrongTokenException(jp, curr, "this should be a field name token");
            }

            // For example, "num_total_results" first misses the cache, gets 0 from
            // valueAssignerMap and caches 0, while "page" gets -2 and falls to the default branch.
            Integer valueAssignerKey = internalMap.get(jp.getCurrentName());
            if(valueAssignerKey == -1){
                valueAssignerKey = valueAssignerMap.get(jp.getCurrentName());
                if(valueAssignerKey == null)
                    valueAssignerKey = -2;
                internalMap.put(jp.getCurrentName(), valueAssignerKey);
            }

            curr = jp.nextToken();
            switch (valueAssignerKey) {
                case 0:
                 {
                    // getValueAsInt converts the current scalar: 42 stays 42, the string "42"
                    // parses to 42, and null or non-numeric text gives 0.
                    result.setNumTotalResults(jp.getValueAsInt());
                }
                break;

                default:
                    // Skipping an object or array leaves the parser on its closing token, which
                    // keeps the loop aligned on field names.
                    switch (curr) {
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
}
