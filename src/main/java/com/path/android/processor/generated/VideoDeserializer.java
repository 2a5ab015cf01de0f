/*
 * Reads a JSON object into a new Video through the same name-to-number dispatch as the other
 * deserializers: internalMap first, then valueAssignerMap, with the result cached. Scalars are
 * converted with Jackson's getValueAs helpers. The "processed" value is parsed by handing the
 * parser, positioned on that value, to PhotoInfo_FileInfoDeserializer. Keys other than the five
 * known ones are skipped.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Video;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VideoDeserializer extends StdDeserializer<Video> {

    public static final VideoDeserializer instance = new VideoDeserializer();

    /**
     * Five keys numbered 0 to 4; each number must match a case label in deserialize.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
			valueAssignerMap.put("duration", 0);
			valueAssignerMap.put("processed", 1);
			valueAssignerMap.put("streamable", 2);
			valueAssignerMap.put("url", 3);
			valueAssignerMap.put("localFilePath", 4);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private VideoDeserializer() {
		super(Video.class);
	}

    protected VideoDeserializer(Class<?> vc) {
		super(vc);
	}

    protected VideoDeserializer(JavaType valueType) {
		super(valueType);
	}

    @Override
	public boolean isCachable() {return true;}

    @Override
	public Video deserialize(JsonParser jp, DeserializationContext deserializationContext)
			throws IOException {
		JsonToken t = jp.getCurrentToken();
    	JsonToken currentToken = null;
    	
    	// A JSON null for the whole video returns null; any other token that is not START_OBJECT
    	// throws.
    	if(t == JsonToken.VALUE_NULL) {
    		return null;
    	}
    	
		if (t != JsonToken.START_OBJECT) {
			throw deserializationContext.wrongTokenException(jp, t, "VideoDeserializer should start with START_OBJECT token");
		}

    	Video tmp = new com.path.server.path.model2.Video();

        while(true) {
        	currentToken = jp.nextToken();
        	if(currentToken == null) {
        		throw deserializationContext.endOfInputException(com.path.server.path.model2.Video.class);
        	}

        	if (currentToken != JsonToken.FIELD_NAME) {
        		if(currentToken == JsonToken.END_OBJECT) {
        			break;
        		} else {
        			//i don't think we should get here.
        			throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
        		}
        	}

        	int key = internalMap.get(jp.getCurrentName());

        	// -1 marks a name that internalMap has not stored; unknown names are cached as -2 and
        	// fall to the default case.
        	if (key == -1) {
				Integer foundKey = valueAssignerMap.get(jp.getCurrentName());

				if(foundKey != null) {
					key = foundKey;
				} else {
					key = -2;
				}

				internalMap.put(jp.getCurrentName(), key);
        	}


        	currentToken = jp.nextToken();
        	switch(key) {
        				case 0: //duration
	    				    // getValueAsInt converts what it can and otherwise returns 0, e.g.
	    				    // "duration": "30" gives 30 and "duration": null gives 0.
	    				    tmp.setDurationInSeconds(jp.getValueAsInt());
				    break;
					case 1: //processed
	    				
				    	// The parser is handed over on the value's first token, the same starting
				    	// point these deserializers check with getCurrentToken.
				    	tmp.setProcessed(com.path.android.processor.generated.PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, deserializationContext));
				    
				    break;
					case 2: //streamable
	    				    // getValueAsBoolean gives true for true or 1 and false for null or
	    				    // anything it cannot read as a boolean.
	    				    tmp.setStreamable(jp.getValueAsBoolean());
				    break;
					case 3: //url
	    				    tmp.setUrl(jp.getValueAsString());
				    break;
					// a local video's file, as VideoSerializer writes it
					case 4: //localFilePath
	    				    tmp.setLocalFilePath(jp.getValueAsString());
				    break;
				default:
					// Scalars need no skipping; for an object or array, skipChildren moves to its
					// closing token so nested names are not read as this video's fields.
					switch(currentToken) {
						case START_ARRAY:
						case START_OBJECT:
							jp.skipChildren();
						break;
					}
        			}
        	}
        return tmp;
    }
    
}
