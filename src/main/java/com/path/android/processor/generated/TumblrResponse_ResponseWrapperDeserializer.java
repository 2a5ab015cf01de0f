/*
 * Reads a TumblrResponse.ResponseWrapper, the object found under "response", by looping over field
 * names until END_OBJECT. Only "user" is kept, its value parsed by
 * TumblrUserDeserializer.instance; everything else is skipped. Name lookup uses the same two-map
 * scheme as the outer deserializer: the static valueAssignerMap gives the case and the static
 * internalMap keeps it per name. deserialize expects the parser already on the value's first
 * token, as the outer deserializer leaves it.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.tumblr.response.TumblrResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TumblrResponse_ResponseWrapperDeserializer extends StdDeserializer<TumblrResponse.ResponseWrapper> {
    /**
     * Shared instance used by the outer deserializer; the no-argument constructor is private, so
     * other code reaches it through this field or a subclass.
     */
    public static final TumblrResponse_ResponseWrapperDeserializer instance = new TumblrResponse_ResponseWrapperDeserializer();

    private static Map<String, Integer> valueAssignerMap = new HashMap<>();
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("user", 0);

        // Built with the count of known names, 1 here.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private TumblrResponse_ResponseWrapperDeserializer() {
        super(TumblrResponse.ResponseWrapper.class);
    }

    protected TumblrResponse_ResponseWrapperDeserializer(Class<?> vc) {
        super(vc);
    }

    protected TumblrResponse_ResponseWrapperDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public TumblrResponse.ResponseWrapper deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();

        // A JSON null returns null, so "response": null in the outer object stores a null wrapper.
        if (t != JsonToken.VALUE_NULL) {
            if (t != JsonToken.START_OBJECT) {
                throw ctxt.wrongTokenException(jp, t, "TumblrResponse_ResponseWrapperDeserializer should start with START_OBJECT token");
            }
            TumblrResponse.ResponseWrapper object = new TumblrResponse.ResponseWrapper();
            while (true) {
                t = jp.nextToken();
                if (t == null) {
                    throw ctxt.endOfInputException(TumblrResponse.ResponseWrapper.class);
                }
                // Anything other than a field name or END_OBJECT here, e.g. a bare value, means
                // malformed input.
                if (t != JsonToken.FIELD_NAME) {
                    if (t != JsonToken.END_OBJECT) {
                        throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                    }
                    break;
                }

                // -1: name not cached yet; unknown names are cached as -2
                int key = internalMap.get(jp.getCurrentName());
                if (key == -1) {
                    Integer assignerInt = valueAssignerMap.get(jp.getCurrentName());
                    if (assignerInt != null) {
                        key = assignerInt;
                    } else {
                        key = -2;
                    }
                    internalMap.put(jp.getCurrentName(), key);
                }
                t = jp.nextToken();
                switch (key) {
                    case 0:
                        // The loop relies on TumblrUserDeserializer leaving the parser on the user
                        // value's last token, as the deserializers here do, so the next nextToken
                        // reaches the following name.
                        object.setUser(TumblrUserDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    default:
                        // Names resolved to -2 land here; nested structures are skipped whole and
                        // scalars are already consumed.
                        switch (t) {
                            case START_OBJECT:
                            case START_ARRAY:
                                jp.skipChildren();
                        }
                }
            }
            return object;
        } else {
            return null;
        }
    }
}
