/*
 * Reads a Bookmark from a JSON object token by token, turning each field name into a small integer
 * index and switching on it to call the matching setter. A name is looked up once in
 * valueAssignerMap and the result is then kept in internalMap, with -2 stored for unknown names,
 * so later lookups of the same name skip the HashMap. Unknown fields are consumed without effect,
 * including nested objects or arrays, so extra keys in the input are tolerated.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Bookmark;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BookmarkDeserializer extends StdDeserializer<Bookmark> {
    /**
     * Shared instance; its only state is the static maps, and only the field-name cache is written
     * after class setup.
     */
    public final static BookmarkDeserializer instance = new BookmarkDeserializer();
    private static Map<String,Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("query", 0);
        valueAssignerMap.put("type", 1);
        // The cache is sized from the number of known fields; it starts empty and fills as names
        // are seen.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private BookmarkDeserializer() {
        super(Bookmark.class);
    }

    protected BookmarkDeserializer(Class<?> vc) {
        super(vc);
    }

    protected BookmarkDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Bookmark deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken t = jp.getCurrentToken();
        // A JSON null yields a null Bookmark rather than an empty one, and fields absent from the
        // object keep the defaults of new Bookmark().
        if (t == JsonToken.VALUE_NULL) return null;
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "BookmarkDeserializer should start with START_OBJECT token");
        }
        Bookmark deserialized = new Bookmark();
        while(true) {
            // Example: {"query":"cats","x":[1]} gives the field name query, index 0, and
            // setQuery("cats"); then x maps to -2 and its START_ARRAY is skipped; then END_OBJECT
            // returns the Bookmark.
            t = jp.nextToken();
            if (t == null) {
                throw ctxt.endOfInputException(Bookmark.class);
            }
            if (t != JsonToken.FIELD_NAME) {
                if (t == JsonToken.END_OBJECT) {
                    return deserialized;
                } else {
                    throw ctxt.wrongTokenException(jp, t , "this should be a field name token");
                }
            }
            //field name
            int k = internalMap.get(jp.getCurrentName());
            // -1 means the name is not yet cached; after this block k holds 0, 1 or -2.
            if (k == -1) {
                Integer v = valueAssignerMap.get(jp.getCurrentName());
                // -2 marks a field name without a known setter
                k = v != null == true ? v : -2;
                internalMap.put(jp.getCurrentName(), k);
            }
            //field value
            t = jp.nextToken();
            switch (k) {
                case 0:
                    deserialized.setQuery(jp.getValueAsString());
                    break;
                case 1:
                    deserialized.setType(jp.getValueAsString());
                    break;
                default:
                    switch (t) {
                        // skipChildren moves past the whole nested structure so the next turn of
                        // the loop starts at the following field name; a scalar value needs no
                        // skipping because the next nextToken passes it.
                        case START_ARRAY:  case START_OBJECT:  jp.skipChildren();
                            break;
                        default: //in case of not started objects or arrays
                            break;
                    }
                    break;

            }
        }
    }
}
