/*
 * Builds a PhotoInfo from a JSON object by mapping nine fixed keys to setters through a slot
 * number, and skips unknown keys. Keys and setters often differ in name. "47_47" and "160_160"
 * fill small and medium through PhotoInfo_UserPhotoSpecDeserializer, "original" and "web" go
 * through PhotoInfo_FileInfoDeserializer, and "ios" goes through PhotoInfo_IosDeserializer.
 * "thumbnail" and "url" are stored as base64Thumbnail and prefix. Names are looked up in the
 * static internalMap cache first, and in valueAssignerMap on a miss.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.PhotoInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PhotoInfoDeserializer extends StdDeserializer<PhotoInfo> {
    public final static PhotoInfoDeserializer instance = new PhotoInfoDeserializer();

    @Override
    public boolean isCachable() {
        return true;
    }

    /**
     * Keys here are the literal JSON names. Renaming a setter must not change them, and each slot
     * number must match a case in deserialize.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();

    static {
        valueAssignerMap.put("47_47", 0);
        valueAssignerMap.put("thumbnail", 1);
        valueAssignerMap.put("ios", 2);
        valueAssignerMap.put("mediumUrl", 3);
        valueAssignerMap.put("original", 4);
        valueAssignerMap.put("smallUrl", 5);
        valueAssignerMap.put("160_160", 6);
        valueAssignerMap.put("web", 7);
        valueAssignerMap.put("url", 8);
    }

    /**
     * Sized only after the static block has filled valueAssignerMap with its nine entries.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private PhotoInfoDeserializer() {
        super(PhotoInfo.class);
    }

    protected PhotoInfoDeserializer(Class<?> vc) {
        super(vc);
    }

    protected PhotoInfoDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public PhotoInfo deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        // The caller leaves the parser on the value's first token. VALUE_NULL gives null, so a
        // nested photo given as null reads as null.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "PhotoInfoDeserializer should start with START_OBJECT token");
        }

        JsonToken currentToken = null;
        PhotoInfo tmp = new PhotoInfo();
        while((currentToken = jp.nextToken()) != null) {
            if(currentToken == JsonToken.END_OBJECT) {
                return tmp;
            }
            if(currentToken != JsonToken.FIELD_NAME) {
                throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
            } else {
                // -1 means the name is not yet cached. The resolved slot is cached for the next
                // read, or -2 if the name is not in valueAssignerMap.
                int assignerKey = internalMap.get(jp.getCurrentName());
                if (assignerKey == -1) {
                    Integer key = valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = key != null ? key : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }

                // After this step the parser sits on the value's first token, which is the token
                // the nested deserializers check for START_OBJECT or VALUE_NULL.
                currentToken = jp.nextToken();

                switch (assignerKey) {
                    case 0:
                        tmp.setSmall(PhotoInfo_UserPhotoSpecDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 1:
                        tmp.setBase64Thumbnail(jp.getValueAsString());
                        continue;
                    case 2:
                        tmp.setSmallAndMedium(PhotoInfo_IosDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 3:
                        tmp.setMediumUrl(jp.getValueAsString());
                        continue;
                    case 4:
                        // PhotoInfo_FileInfoDeserializer returns with the parser on the value's
                        // END_OBJECT. The loop's next nextToken therefore lands on the following
                        // field name or on the outer END_OBJECT.
                        tmp.setOriginal(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 5:
                        tmp.setSmallUrl(jp.getValueAsString());
                        continue;
                    case 6:
                        tmp.setMedium(PhotoInfo_UserPhotoSpecDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 7:
                        tmp.setWeb(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 8:
                        tmp.setPrefix(jp.getValueAsString());
                        continue;
                }
                // Reached only by unknown names. For {"extra":{"a":1},"url":"p"}, skipChildren
                // jumps to the inner END_OBJECT, and the next pass sets prefix to "p".
                switch(currentToken) {
                    case START_ARRAY:
                    case START_OBJECT:
                        jp.skipChildren();
                        break;
                }
            }
        }
        throw deserializationContext.endOfInputException(PhotoInfo.class);
    }

}
