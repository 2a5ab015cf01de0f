/*
 * Reads one JSON object into a new Nudge, field by field. Each field name is turned into an
 * integer id through a static cache that is filled on demand from a fixed name-to-id table, and
 * the id picks which setter receives the value as a string. Fields not in the table are skipped,
 * nested arrays or objects included. A JSON null gives null; any other start token than an object
 * start, or input that ends before the closing brace, throws.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Nudge;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public  class NudgeDeserializer extends StdDeserializer<Nudge>
{
	/**
	 * Maps JSON names to the switch ids in deserialize; an entry added here needs a matching case
	 * label.
	 */
	private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
	private static InternalizedStringToIntMap internalMap;
	static {
	        valueAssignerMap.put("created", 0);
		valueAssignerMap.put("user_id", 1);
		valueAssignerMap.put("type", 2);
	    // The cache is sized to the table's entry count and starts empty.
	    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
	}
	/**
	 * The no-arg constructor is private, so outside code reaches this deserializer through this
	 * shared instance.
	 */
	public final static NudgeDeserializer instance = new NudgeDeserializer();

	private NudgeDeserializer() {
	 	super(Nudge.class);
	}

	protected NudgeDeserializer(Class<?> vc) { super(vc); }

	protected NudgeDeserializer(JavaType valueType) { super(valueType); }

	@Override
	public boolean isCachable() { return true; }

	@Override
	public Nudge deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException
	{ 
		JsonToken t = jp.getCurrentToken();
		if (t == JsonToken.VALUE_NULL) {
			return null;
		}
		
		if (t != JsonToken.START_OBJECT) {
			throw ctxt.wrongTokenException(jp, t, "NudgeDeserializer should start with START_OBJECT token");
		}
		Nudge value = new Nudge();
		while (true) {
			t = jp.nextToken();
			if (t == null) {
				 throw ctxt.endOfInputException(Nudge.class); 
			}
			            if (t == JsonToken.FIELD_NAME) {
                // -1: name not cached yet, -2: unknown field
                int id = internalMap.get(jp.getCurrentName());
                if (id == -1) {
                    // On a cache miss the table decides: a name like "foo" finds no entry and
                    // becomes -2, which is cached so later occurrences skip the table lookup.
                    Integer decodedID = valueAssignerMap.get(jp.getCurrentName());
		            id = decodedID != null ? decodedID : -2;
                    internalMap.put(jp.getCurrentName(), id);
                }
                // Moves onto the value token so the setters and the skip logic below read the
                // value rather than the name.
                t = jp.nextToken();
                switch (id) {
	case 0: {
		value.setTimestampMs(jp.getValueAsString());
		break;
	}
	case 1: {
		value.setUserId(jp.getValueAsString());
		break;
	}
	case 2: {
		value.setType(jp.getValueAsString());
		break;
	}
	// A scalar value for an unknown name needs no action, because the next nextToken moves past
	// it; a nested array or object is skipped whole so its inner names are not read as this
	// object's fields.
	default: {
		switch (t) {
			case START_ARRAY:case START_OBJECT:{
			    jp.skipChildren();
			}
        }
    }

                }
            } else if (t == JsonToken.END_OBJECT) {
                // The parser is left on this object's END_OBJECT token.
                break;
            } else {
                throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
            }

		}
return value;		
	}

}
