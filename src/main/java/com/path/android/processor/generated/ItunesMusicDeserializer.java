/*
 * Builds an ItunesMusic from a streaming JSON object by reading field names one at a time and
 * sending each value to a setter. Each name is turned into a small integer slot from a fixed table
 * of eleven keys, and the lookup result is cached in a shared map. A JSON null gives back null
 * instead of an object. Any token other than an object start, and any non-name token inside the
 * object, raises an error. Unknown keys are skipped along with any nested content. The loop ends
 * at the matching END_OBJECT, leaving the parser on that token.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.ItunesMusic;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ItunesMusicDeserializer extends StdDeserializer<ItunesMusic> {

    /**
     * A shared singleton. The no-argument constructor is private, so callers use this instance.
     */
    public static final ItunesMusicDeserializer instance = new ItunesMusicDeserializer();
    /**
     * The fixed table from JSON key to switch slot. Changing a number here needs the matching case
     * in deserialize to change too.
     */
    private static Map<String,Integer> valueAssignerMap;
    /**
     * A cache of name-to-slot results that is filled during parsing. It holds known and unknown
     * names alike, so each distinct name is looked up in the HashMap only once.
     */
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap = new HashMap<String, Integer>();
        valueAssignerMap.put("trackId",0);
        valueAssignerMap.put("releaseDate",1);
        valueAssignerMap.put("artistId",2);
        valueAssignerMap.put("primaryGenreName",3);
        valueAssignerMap.put("trackTimeMillis",4);
        valueAssignerMap.put("trackName",5);
        valueAssignerMap.put("artistName",6);
        valueAssignerMap.put("artworkUrl100",7);
        valueAssignerMap.put("collectionName",8);
        valueAssignerMap.put("previewUrl",9);
        valueAssignerMap.put("country",10);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private ItunesMusicDeserializer() {
        super(ItunesMusic.class);
    }

    protected ItunesMusicDeserializer(Class<?> vc) {
        super(vc);
    }

    protected ItunesMusicDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Reports that Jackson may cache and reuse this deserializer.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public ItunesMusic deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        final JsonToken t = jp.getCurrentToken();
        // A JSON null stands for the whole object, so no ItunesMusic is created.
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        final ItunesMusic object;
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "ItunesMusicDeserializer should start with START_OBJECT token");
        }
        object = new ItunesMusic();
        while (true) {
            JsonToken currentToken = jp.nextToken();
            Integer assigner;
            // A null token means the input ran out before the closing brace.
            if (currentToken == null) {
                throw ctxt.endOfInputException(ItunesMusic.class);
            }
            if (currentToken != JsonToken.FIELD_NAME) {
                if (currentToken == JsonToken.END_OBJECT) {
                    break;
                } else {
                    throw ctxt.wrongTokenException(jp, currentToken, "this should be a field name token");
                }
            }
            // When the cache returns -1, the name is resolved once through valueAssignerMap. An
            // unknown name is stored as -2, which reaches the default branch. For example,
            // "trackId" maps to 0, while "kind" becomes -2 and is cached that way.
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
            // Move to the value token, so the setters below read the value and not the field name.
            currentToken = jp.nextToken();
            switch (mapped) {
                case 0:
                    object.setTrackId(jp.getValueAsString());
                    continue;
                case 1:
                    object.setReleaseDate(jp.getValueAsString());
                    continue;
                case 2:
                    object.setArtistId(jp.getValueAsString());
                    continue;
                case 3:
                    object.setGenre(jp.getValueAsString());
                    continue;
                case 4:
                    // The numeric value is read as a double and narrowed to float. For example,
                    // 215000 stays 215000.0.
                    object.setTrackTimeMillis((float) jp.getValueAsDouble());
                    continue;
                case 5:
                    object.setTrackName(jp.getValueAsString());
                    continue;
                case 6:
                    object.setArtistName(jp.getValueAsString());
                    continue;
                case 7:
                    object.setThumbnailUrl(jp.getValueAsString());
                    continue;
                case 8:
                    object.setCollectionName(jp.getValueAsString());
                    continue;
                case 9:
                    object.setPreviewUrl(jp.getValueAsString());
                    continue;
                case 10:
                    object.setCountry(jp.getValueAsString());
                    continue;
                default:
                    // For an unknown key with an array or object value, skipChildren jumps to the
                    // matching close, so the next nextToken lands on a field name or END_OBJECT.
                    // Scalar values need nothing and fall through to continue.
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
