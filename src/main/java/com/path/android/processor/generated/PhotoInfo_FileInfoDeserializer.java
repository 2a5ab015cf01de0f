/*
 * Builds a PhotoInfo.FileInfo from a JSON object holding height, width and file, and ignores other
 * keys. PhotoInfoDeserializer uses it for its "original" and "web" values. It returns with the
 * parser on the object's END_OBJECT, so that caller can go on with its own loop. Names are looked
 * up in the static internalMap cache first, with valueAssignerMap as the fallback.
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

public class PhotoInfo_FileInfoDeserializer extends StdDeserializer<PhotoInfo.FileInfo> {
    public final static PhotoInfo_FileInfoDeserializer instance = new PhotoInfo_FileInfoDeserializer();

    @Override
    public boolean isCachable() {
        return true;
    }

    /**
     * Slot numbers 0 to 2 must match the case labels in deserialize.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();

    static {
        valueAssignerMap.put("height", 0);
        valueAssignerMap.put("file", 1);
        valueAssignerMap.put("width", 2);
    }

    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private PhotoInfo_FileInfoDeserializer() {
        super(PhotoInfo.FileInfo.class);
    }

    protected PhotoInfo_FileInfoDeserializer(Class<?> vc) {
        super(vc);
    }

    protected PhotoInfo_FileInfoDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public PhotoInfo.FileInfo deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        // Null gives a null FileInfo, so "web":null leaves the caller's field null.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "PhotoInfo_FileInfoDeserializer should start with START_OBJECT token");
        }

        JsonToken currentToken = null;
        PhotoInfo.FileInfo tmp = new PhotoInfo.FileInfo();
        while((currentToken = jp.nextToken()) != null) {
            if(currentToken == JsonToken.END_OBJECT) {
                return tmp;
            }
            if(currentToken != JsonToken.FIELD_NAME) {
                throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
            } else {
                // On -1 the name is looked up in valueAssignerMap and cached, with -2 for names
                // that are not listed.
                int assignerKey = internalMap.get(jp.getCurrentName());
                if (assignerKey == -1) {
                    Integer key = valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = key != null ? key : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }

                currentToken = jp.nextToken();

                switch (assignerKey) {
                    case 0:
                        // getValueAsInt also converts text, so a quoted "480" gives 480, and a
                        // value it cannot convert gives 0.
                        tmp.setHeight(jp.getValueAsInt());
                        continue;
                    case 1:
                        tmp.setFile(jp.getValueAsString());
                        continue;
                    case 2:
                        tmp.setWidth(jp.getValueAsInt());
                        continue;
                }
                // An unknown key whose value is an array or object is skipped to its closing
                // token. Unknown scalars need no step.
                switch(currentToken) {
                    case START_ARRAY:
                    case START_OBJECT:
                        jp.skipChildren();
                        break;
                }
            }
        }
        // The input ended inside the object, before its END_OBJECT.
        throw deserializationContext.endOfInputException(PhotoInfo.FileInfo.class);
    }

}
