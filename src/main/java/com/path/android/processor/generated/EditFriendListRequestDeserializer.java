/*
 * Reads an EditFriendListRequest from a Jackson token stream with the same loop as the other
 * deserializers in this package. It accepts null or an object, walks the field names until
 * END_OBJECT, and resolves each name through a cached lookup. valueAssignerMap has no entries, so
 * every key resolves to -2 and the loop only skips values. The result is a new request with only
 * the state its constructor sets.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.request.EditFriendListRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EditFriendListRequestDeserializer extends StdDeserializer<EditFriendListRequest> {

    public static final EditFriendListRequestDeserializer instance = new EditFriendListRequestDeserializer();

    private EditFriendListRequestDeserializer() {
        super(EditFriendListRequest.class);
    }

    protected EditFriendListRequestDeserializer(Class<?> vc) {
        super(vc);
    }

    protected EditFriendListRequestDeserializer(JavaType valueType) {
        super(valueType);
    }

    private static Map<String,Integer> valueAssignerMap = new HashMap<String,Integer>();
    /**
     * Sized from the empty valueAssignerMap; each name is still added as it is first seen, paired
     * with -2.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    @Override
    public boolean isCachable() {
        // Returns true so Jackson may cache this instance; the only state it touches is the static
        // lookup maps.
        return true;
    }

    @Override
    public EditFriendListRequest deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // this is just prelude...
        JsonToken t = jp.getCurrentToken();

        // A JSON null gives null, not an empty request.
        if (t == JsonToken.VALUE_NULL) return null;

        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "EditFriendListRequestDeserializer should start with START_OBJECT token");
        }

        EditFriendListRequest bean = new EditFriendListRequest();

        // main loop
        while (true) {
            t = jp.nextToken();
            // A null token means the input ended inside the object.
            if (t == null) {
                throw ctxt.endOfInputException(EditFriendListRequest.class);
            } else if (t != JsonToken.FIELD_NAME) {
                if (t == JsonToken.END_OBJECT) {
                    break;
                }
                throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
            }

            int value;

            value = internalMap.get(jp.getCurrentName());
            // -1 means the name has not been cached yet; it is then stored with -2, so a second
            // "uids" goes straight to the skip.
            if (value == -1) {
                value = valueAssignerMap.containsKey(jp.getCurrentName()) ? valueAssignerMap.get(jp.getCurrentName()) : -2;
                internalMap.put(jp.getCurrentName(), value);
            }

            // A scalar needs no extra step, because nextToken has already moved onto it. Arrays
            // and objects are skipped whole, so {"id":"a","uids":[1,2]} leaves the parser on the
            // closing brace.
            t = jp.nextToken();
            switch (t) {
                case START_ARRAY:
                case START_OBJECT:
                    jp.skipChildren();
                    break;
            }
        }
        return bean;
    }
}
