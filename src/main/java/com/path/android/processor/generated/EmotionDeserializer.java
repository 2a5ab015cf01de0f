/*
 * Reads an Emotion from a Jackson token stream. It accepts null or an object, walks its field
 * names until END_OBJECT, maps each name to a slot through a cached two-level lookup, and stores
 * the four known fields as strings. Unknown keys are skipped, nested arrays and objects included.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Emotion;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EmotionDeserializer extends StdDeserializer<Emotion> {

    public static final EmotionDeserializer instance = new EmotionDeserializer();

    private EmotionDeserializer() {
        super(Emotion.class);
    }

    protected EmotionDeserializer(Class<?> vc) {
        super(vc);
    }

    protected EmotionDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * The keys here must match the case numbers in deserialize; note that the JSON key timestamp
     * feeds setTimestampMs.
     */
    private static Map<String,Integer> valueAssignerMap = new HashMap<String,Integer>();
    static {
        valueAssignerMap.put("id",0);
        valueAssignerMap.put("timestamp",1);
        valueAssignerMap.put("emotion_type",2);
        valueAssignerMap.put("user_id",3);
    }
    /**
     * Declared after the static block, so it is sized for the four keys already in
     * valueAssignerMap.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    @Override
    public boolean isCachable() {
        // The instance can be cached because deserialize keeps no per-call state.
        return true;
    }

    @Override
    public Emotion deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // this is just prelude...
        JsonToken t = jp.getCurrentToken();

        // A JSON null yields a null Emotion rather than an empty one.
        if (t == JsonToken.VALUE_NULL) return null;

        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "EmotionDeserializer should start with START_OBJECT token");
        }

        Emotion bean = new Emotion();

        // main loop
        while (true) {
            t = jp.nextToken();
            // Reaching end of input before END_OBJECT raises an error instead of returning a
            // partial bean.
            if (t == null) {
                throw ctxt.endOfInputException(Emotion.class);
            } else if (t != JsonToken.FIELD_NAME) {
                if (t == JsonToken.END_OBJECT) {
                    break;
                }
                throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
            }

            int value;

            // -1 means the name is not cached yet. It is then resolved against valueAssignerMap
            // and stored: the first "user_id" stores 3 and an unknown "extra" stores -2, so later
            // objects hit the cache directly.
            value = internalMap.get(jp.getCurrentName());
            if (value == -1) {
                value = valueAssignerMap.containsKey(jp.getCurrentName()) ? valueAssignerMap.get(jp.getCurrentName()) : -2;
                internalMap.put(jp.getCurrentName(), value);
            }

            t = jp.nextToken();
            switch (value) {
                // getValueAsString turns a scalar token into text, so a numeric id 42 is stored as
                // "42" and a JSON null gives null.
                case 0: {
                    // id
                    bean.setId(jp.getValueAsString());
                    break;
                }
                // The timestamp is kept as a string as well; a value of 1400000000000 becomes
                // "1400000000000".
                case 1: {
                    // timestamp
                    bean.setTimestampMs(jp.getValueAsString());
                    break;
                }
                case 2: {
                    // emotion_type
                    bean.setEmotionType(jp.getValueAsString());
                    break;
                }
                case 3: {
                    // user_id
                    bean.setUserId(jp.getValueAsString());
                    break;
                }
                // A scalar under an unknown key has already been consumed; only arrays and objects
                // need skipChildren to reach the next field name.
                default:
                    switch (t) {
                        case START_ARRAY:
                        case START_OBJECT:
                            jp.skipChildren();
                            break;
                    }
            }
        }
        return bean;
    }
}
