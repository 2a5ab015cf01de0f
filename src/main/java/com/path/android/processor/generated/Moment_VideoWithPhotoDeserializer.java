/*
 * Reads a Moment.VideoWithPhoto from a Jackson parser positioned at its first token, filling photo
 * and video through their own shared deserializer instances and skipping any other field. Field
 * names become small integer keys: a static table assigns each known name its key, and a second
 * static map remembers the result for every name seen, unknown ones included, so later objects
 * skip the table lookup.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Moment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Moment_VideoWithPhotoDeserializer extends StdDeserializer<Moment.VideoWithPhoto> {

    /**
     * Other generated deserializers can call instance.deserialize directly, as this one does for
     * PhotoInfo and Video.
     */
    public static final Moment_VideoWithPhotoDeserializer instance = new Moment_VideoWithPhotoDeserializer();
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();

        static {
            // These keys must match the case labels in deserialize; a new field needs both an
            // entry here and a case.
            valueAssignerMap.put("photo", 0);
            valueAssignerMap.put("video", 1);
        }

        /**
         * Sized from valueAssignerMap, so it must come after the static block that fills it;
         * static initializers run in textual order.
         */
        private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private Moment_VideoWithPhotoDeserializer() {
        super(Moment.VideoWithPhoto.class);
    }

    protected Moment_VideoWithPhotoDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Moment_VideoWithPhotoDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Moment.VideoWithPhoto deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
            JsonToken token;
            token = jp.getCurrentToken();
            // A JSON null yields a null result rather than an empty object.
            if (token != JsonToken.VALUE_NULL) {
                if (token == JsonToken.START_OBJECT) {
                    Moment.VideoWithPhoto tmp = new Moment.VideoWithPhoto();
                    while (true) {
                        token = jp.nextToken();
                        // A null token means input ended inside the object, e.g. a stream cut off
                        // after {"photo":.
                        if (token == null) {
                            throw deserializationContext.endOfInputException(Moment.VideoWithPhoto.class);
                        }

                        if (token == JsonToken.FIELD_NAME) {
                            // -1: name not cached yet, -2: unknown field
                            int key = internalMap.get(jp.getCurrentName());
                            if (key == -1) {
                                Integer assignedKey = valueAssignerMap.get(jp.getCurrentName());
                                // Example: "extra" is not in the table, so key becomes -2, is
                                // stored, and lands in the default branch below.
                                key = assignedKey != null ? assignedKey : -2;
                                internalMap.put(jp.getCurrentName(), key);
                            }
                            // Advance to the value so the nested deserializer or the skip logic
                            // starts on the value's first token.
                            token = jp.nextToken();
                            switch (key) {
                                case 0: { tmp.setPhoto(com.path.android.processor.generated.PhotoInfoDeserializer.instance.deserialize(jp, deserializationContext)); break; }
                                case 1: { tmp.setVideo(com.path.android.processor.generated.VideoDeserializer.instance.deserialize(jp, deserializationContext)); break; }
                                default: {
                                    // A scalar value needs no action because the next loop pass
                                    // moves past it; only objects and arrays need skipChildren to
                                    // jump to their matching end token.
                                    switch (token) {
                                        case START_OBJECT:
                                        case START_ARRAY:
                                            jp.skipChildren(); break;
                                    }
                                    break;
                                }
                            }
                        } else if (token == JsonToken.END_OBJECT) {
                            break;
                        } else {
                            throw deserializationContext.wrongTokenException(jp, token, "this should be a field name token");
                        }
                    }
                    return tmp;
                }

                // Any other opening token, such as a bare string or array, is rejected.
                throw deserializationContext.wrongTokenException(jp, token, "Moment_VideoWithPhotoDeserializer should start with START_OBJECT token");
            }

            return null;
        }
}
