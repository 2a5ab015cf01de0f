/*
 * Reads one sticker object from JSON into a new GenericSticker and returns it. Each known key has
 * a slot number in valueAssignerMap; deserialize resolves a key to its slot through internalMap, a
 * cache filled on first sight of each name, and a switch on the slot calls the matching setter.
 * Both maps are static, so the cache is shared by all calls. Unknown keys are skipped along with
 * any nested object or array under them.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.stickers.GenericSticker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * NOTE: this is a generated class. Please do not change this class as all the changes will be gone when compiled again.
 */
public class GenericStickerDeserializer extends StdDeserializer<GenericSticker> {
    /**
     * The no-argument constructor is private, so this shared instance is how code outside the
     * class gets the default deserializer.
     */
    public static final GenericStickerDeserializer instance = new GenericStickerDeserializer();
    /**
     * Slot numbers 0 to 7 must match the case labels in deserialize; renumbering a key here
     * without the switch sends its value to the wrong setter.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap.put("comment_width", 0);
        valueAssignerMap.put("height", 1);
        valueAssignerMap.put("is_directional", 2);
        valueAssignerMap.put("width", 3);
        valueAssignerMap.put("pack_id", 4);
        valueAssignerMap.put("sticker_id", 5);
        valueAssignerMap.put("comment_height", 6);
        valueAssignerMap.put("base_url", 7);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private GenericStickerDeserializer() {
        super(GenericSticker.class);
    }

    protected GenericStickerDeserializer(Class<?> valueClass) {
        super(valueClass);
    }

    protected GenericStickerDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public GenericSticker deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // Expects the parser to already sit on the value's first token; a JSON null gives null
        // rather than an empty sticker.
        if(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            return null;
        }
        JsonToken currToken = null;
        if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
            GenericSticker obj = new GenericSticker();
            while(true) {
                currToken = jsonParser.nextToken();
                if (currToken == null) {
                    throw deserializationContext.endOfInputException(GenericSticker.class);
                }
                if (currToken == JsonToken.FIELD_NAME) {
                    int assignerKey = internalMap.get(jsonParser.getCurrentName());
                    //optimization creates an int-based map to reduce the String hashing
                    if (assignerKey == -1) {
                        // A -1 from the cache is treated as a name not yet seen: e.g. the first
                        // "width" finds 3 here and caches it, and a name absent from this map is
                        // cached as -2, so each name reaches this HashMap once.
                        Integer key = valueAssignerMap.get(jsonParser.getCurrentName());
                        assignerKey = key != null ? key : -2;
                        internalMap.put(jsonParser.getCurrentName(), assignerKey);
                    }
                    // Moves onto the value so the setters below read it; currToken is kept for the
                    // skip check in the default branch.
                    currToken = jsonParser.nextToken();
                    switch (assignerKey) {
                        case 0:
                            // getValueAsInt converts the current scalar to an int and returns
                            // Jackson's default of 0 when it cannot, e.g. for JSON null.
                            obj.setCommentWidth(jsonParser.getValueAsInt());
                            break;
                        case 1:
                            obj.setHeight(jsonParser.getValueAsInt());
                            break;
                        case 2:
                            obj._setJsonIsDirectional(jsonParser.getValueAsInt());
                            break;
                        case 3:
                            obj.setWidth(jsonParser.getValueAsInt());
                            break;
                        case 4:
                            obj.setPackId(jsonParser.getValueAsString());
                            break;
                        case 5:
                            obj.setStickerId(jsonParser.getValueAsString());
                            break;
                        case 6:
                            obj.setCommentHeight(jsonParser.getValueAsInt());
                            break;
                        case 7:
                            obj.setBaseUrl(jsonParser.getValueAsString());
                            break;
                        default:
                            // Unknown key: a nested object or array is skipped to its matching end
                            // token so the next nextToken lands on the following key; a scalar
                            // needs no skipping.
                            switch (currToken) {
                                case START_OBJECT:
                                case START_ARRAY:
                                    jsonParser.skipChildren();
                                    continue;
                                default:
                                    continue;
                            }
                    }
                    continue;
                }
                if (currToken == JsonToken.END_OBJECT) {
                    break;
                }
                throw deserializationContext.wrongTokenException(jsonParser, currToken, "this should be a field name token");
            }
            return obj;
        }

        // Any starting token other than null or an opening brace, e.g. an array or a bare string,
        // is rejected.
        throw deserializationContext.wrongTokenException(jsonParser, jsonParser.getCurrentToken(), "GenericStickerDeserializer should start with START_OBJECT token");
    }
}
