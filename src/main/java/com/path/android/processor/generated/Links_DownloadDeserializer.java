/*
 * Builds an Application.Links.Download from a JSON object. Only the android key is recognized, and
 * its value is passed as a string to setAndroid. The code walks field names until the closing
 * brace, returns null for a JSON null, and raises an error for a missing object start, a stray
 * non-name token, or input that ends early. Every other key is ignored, and its nested content is
 * skipped.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Application;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Links_DownloadDeserializer extends StdDeserializer<Application.Links.Download> {

    /**
     * A shared singleton, because the no-argument constructor is private.
     */
    public static final Links_DownloadDeserializer instance = new Links_DownloadDeserializer();
    private static Map<String,Integer> valueAssignerMap;
    /**
     * Caches each field name's slot: 0 for android, -2 for anything else. After that, repeated
     * names skip the HashMap lookup.
     */
    private static InternalizedStringToIntMap internalMap;

    static
    {
        valueAssignerMap = new HashMap<String,Integer>();
        valueAssignerMap.put("android",0);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private Links_DownloadDeserializer() {
        super(Application.Links.Download.class);
    }

    protected Links_DownloadDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Links_DownloadDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Lets Jackson cache and reuse this deserializer.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Application.Links.Download deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        final JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        final Application.Links.Download object;
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "Links_DownloadDeserializer should start with START_OBJECT token");
        }
        object = new Application.Links.Download();
        while (true) {
            JsonToken currentToken = jp.nextToken();
            Integer assigner;
            if (currentToken == null) {
                throw ctxt.endOfInputException(Application.Links.Download.class);
            }
            if (currentToken != JsonToken.FIELD_NAME) {
                if (currentToken == JsonToken.END_OBJECT) {
                    break;
                } else {
                    throw ctxt.wrongTokenException(jp, currentToken, "this should be a field name token");
                }
            }
            // A result of -1 means a first sighting. The name is resolved through valueAssignerMap
            // and cached, so "android" becomes 0 and "ios" becomes -2.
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
            // Step onto the value token before reading or skipping it.
            currentToken = jp.nextToken();
            switch (mapped) {
                case 0:
                    object.setAndroid(jp.getValueAsString());
                    continue;
                default:
                    // An unknown key's array or object is skipped to its matching end, so the next
                    // token is a key or END_OBJECT. Scalars need no skipping.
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
