/*
 * Reads a Comment from a JSON object using the same loop as the other deserializers: each field
 * name is turned into an index through valueAssignerMap, the result is cached in internalMap, and
 * a switch on that index calls the matching setter. Most fields are read as strings.
 * locationSnapshot is read through the parser's codec, and sticker is read by the shared
 * GenericStickerDeserializer instance on the same parser and context. Names outside the nine known
 * keys are skipped, together with any nested value, and a repeated key calls its setter again, so
 * the last value wins.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.LocationSnapshot;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CommentDeserializer extends StdDeserializer<Comment> {
    /**
     * Shared instance used by callers in place of the private constructor; it keeps no per-call
     * state.
     */
    public final static CommentDeserializer instance = new CommentDeserializer();
    private static Map<String,Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("id", 0);
        valueAssignerMap.put("body", 1);
        valueAssignerMap.put("locationSnapshot", 2);
        valueAssignerMap.put("created", 3);
        valueAssignerMap.put("sticker", 4);
        valueAssignerMap.put("user_id", 5);
        valueAssignerMap.put("moment_id", 6);
        valueAssignerMap.put("custom_id", 7);
        valueAssignerMap.put("location_id", 8);
        // internalMap starts empty and only records names as deserialize meets them.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private CommentDeserializer() {
        super(Comment.class);
    }

    protected CommentDeserializer(Class<?> vc) {
        super(vc);
    }

    protected CommentDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Comment deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken t = jp.getCurrentToken();
        // A JSON null yields a null Comment; any other token that is not START_OBJECT is an error.
        if (t == JsonToken.VALUE_NULL) return null;
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "CommentDeserializer should start with START_OBJECT token");
        }
        Comment deserialized = new Comment();
        while(true) {
            t = jp.nextToken();
            if (t == null) {
                // Input that ends before END_OBJECT raises an end-of-input error instead of
                // returning a partly filled Comment.
                throw ctxt.endOfInputException(Comment.class);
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
                    deserialized.setId(jp.getValueAsString());
                    break;
                case 1:
                    deserialized.setBody(jp.getValueAsString());
                    break;
                case 2:
                    // readValueAs lets the codec read the whole nested object, leaving the parser
                    // on its closing token so the loop continues at the next field name.
                    deserialized.setLocationSnapshot(jp.readValueAs(LocationSnapshot.class));
                    break;
                case 3:
                    // The JSON name is "created" but the value is stored as a string through the
                    // seconds setter.
                    deserialized.setCreatedInSeconds(jp.getValueAsString());
                    break;
                case 4:
                    // The sticker deserializer is called directly on the current token, so it must
                    // consume exactly the sticker value; a JSON null sticker comes back as null.
                    deserialized.setSticker(GenericStickerDeserializer.instance.deserialize(jp, ctxt));
                    break;
                case 5:
                    deserialized.setUserId(jp.getValueAsString());
                    break;
                case 6:
                    deserialized.setMomentId(jp.getValueAsString());
                    break;
                case 7:
                    deserialized.setCustomId(jp.getValueAsString());
                    break;
                case 8:
                    deserialized.setLocationId(jp.getValueAsString());
                    break;
                default:
                    // Unknown fields land here; nested containers are skipped whole so their inner
                    // field names are never mistaken for Comment fields.
                    switch (t) {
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
