/*
 * Reads a JSON object into a FoursquarePlace.Contact, filling phone and formattedPhone and
 * skipping every other key. valueAssignerMap maps each known key to a case index. internalMap
 * caches the index for every name seen so far, storing -2 for unknown names so each later lookup
 * avoids the HashMap. The single shared instance is reused because isCachable returns true.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FoursquarePlace_ContactDeserializer extends StdDeserializer<FoursquarePlace.Contact> {
    /**
     * instance is the only way to get the class from outside, since the no-argument constructor is
     * private.
     */
    public static final FoursquarePlace_ContactDeserializer instance = new FoursquarePlace_ContactDeserializer();    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    static {
        valueAssignerMap.put("phone", 0);
        valueAssignerMap.put("formattedPhone", 1);
    }

    /**
     * Static initializers run in textual order, so the static block has already filled
     * valueAssignerMap and the initial size is 2.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private FoursquarePlace_ContactDeserializer() {
        super(FoursquarePlace.Contact.class);
    }

    protected FoursquarePlace_ContactDeserializer(Class<?> vc) {
        super(vc);
    }

    protected FoursquarePlace_ContactDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public FoursquarePlace.Contact deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        else if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "FoursquarePlace_ContactDeserializer should start with START_OBJECT token");
        }
        FoursquarePlace.Contact parsedObject = new FoursquarePlace.Contact();
        Integer assigned;
        while ((t = jp.nextToken()) != null) {
            if (t != JsonToken.FIELD_NAME) {
                if (t == JsonToken.END_OBJECT)
                    return parsedObject;
                else
                    throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
            }
            // The code reads -1 as a name not yet cached. For example, the first "phone" misses,
            // resolves to 0 through valueAssignerMap and is cached as 0. An unknown "email"
            // resolves to null and is cached as -2.
            int index = internalMap.get(jp.getCurrentName());
            if (index == -1) {
                assigned = valueAssignerMap.get(jp.getCurrentName());
                if (assigned != null)
                    index = assigned.intValue();
                else
                    index = -2;
                internalMap.put(jp.getCurrentName(), index);
            }
            // Advancing here puts the parser on the value token, which both the setters and the
            // skip logic read.
            t = jp.nextToken();
            switch (index) {
                case 0:
                    parsedObject.setPhone(jp.getValueAsString());
                    break;
                case 1:
                    parsedObject.setFormattedPhone(jp.getValueAsString());
                    break;
                default:
                    // An array or object value spans many tokens, so skipChildren moves past it
                    // and the next nextToken lands on the following field name or END_OBJECT. A
                    // scalar value is a single token and needs no skipping.
                    switch (t) {
                        case START_ARRAY: case START_OBJECT:
                            jp.skipChildren();
                    }
            }
        }
        // Reached only when the input runs out before the closing END_OBJECT.
        throw ctxt.endOfInputException(FoursquarePlace.Contact.class);
    }
}
