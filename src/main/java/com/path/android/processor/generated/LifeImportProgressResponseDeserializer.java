/*
 * Builds a LifeImportProgressResponse from a JSON object with three known keys: message,
 * percentage and state. It walks the tokens one field at a time until the closing brace. A JSON
 * null gives back null. A missing object start, a non-name token where a key should be, or input
 * that ends early each raise an error through the context. Unknown keys are ignored, and their
 * nested arrays or objects are skipped.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.LifeImportProgressResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LifeImportProgressResponseDeserializer extends StdDeserializer<LifeImportProgressResponse> {

    /**
     * A shared singleton, because the no-argument constructor is private.
     */
    public static final LifeImportProgressResponseDeserializer instance = new LifeImportProgressResponseDeserializer();
    /**
     * Maps JSON key to switch slot. These numbers must match the cases in deserialize.
     */
    private static Map<String,Integer> valueAssignerMap;
    /**
     * Caches the slot for each name seen. Names not in valueAssignerMap are stored as -2, so they
     * are not looked up again.
     */
    private static InternalizedStringToIntMap internalMap;

    static
    {
        valueAssignerMap = new HashMap<String,Integer>();
        valueAssignerMap.put("message",0);
        valueAssignerMap.put("percentage",1);
        valueAssignerMap.put("state",2);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private LifeImportProgressResponseDeserializer() {
        super(LifeImportProgressResponse.class);
    }

    protected LifeImportProgressResponseDeserializer(Class<?> vc) {
        super(vc);
    }

    protected LifeImportProgressResponseDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Tells Jackson this deserializer can be cached and reused.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public LifeImportProgressResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        final JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        final LifeImportProgressResponse object;
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "LifeImportProgressResponseDeserializer should start with START_OBJECT token");
        }
        object = new LifeImportProgressResponse();
        while (true) {
            JsonToken currentToken = jp.nextToken();
            Integer assigner;
            if (currentToken == null) {
                throw ctxt.endOfInputException(LifeImportProgressResponse.class);
            }
            if (currentToken != JsonToken.FIELD_NAME) {
                if (currentToken == JsonToken.END_OBJECT) {
                    break;
                } else {
                    throw ctxt.wrongTokenException(jp, currentToken, "this should be a field name token");
                }
            }
            // -1 means the name is not cached yet. It is resolved once through valueAssignerMap
            // and then stored. For example, "percentage" becomes 1, and "eta" becomes -2.
            int mapped = internalMap.get(jp.getCurrentName());
            if (mapped == -1) {
                assigner = valueAssignerMap.get(jp.getCurrentName());
                if (assigner != null) {
                    mapped = assigner;
                } else {
                    mapped = -2;
                }
                internalMap.put(jp.getCurrentName(),mapped);
            }
            // Advance to the value, so the setters read it rather than the field name.
            currentToken = jp.nextToken();
            switch (mapped) {
                case 0:
                    object.setMessage(jp.getValueAsString());
                    continue;
                case 1:
                    // The value is read as a double and narrowed to float. For example, 42.5 is
                    // stored as 42.5f.
                    object.setPercentage((float) jp.getValueAsDouble());
                    continue;
                case 2:
                    object.setState(jp.getValueAsString());
                    continue;
                default:
                    // Container values of unknown keys are skipped up to their matching end, so
                    // the loop resumes at the next key. Scalars fall through to continue.
                    switch (currentToken) {
                        case START_ARRAY:
                        case START_OBJECT:
                            jp.skipChildren();
                        default:
                            continue;
                    }
            }
        }
        return object;
    }
}
