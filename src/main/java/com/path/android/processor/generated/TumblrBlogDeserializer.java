/*
 * Reads a JSON object into a new TumblrBlog, copying the title and name keys as strings and
 * skipping every other key. It works like Settings_AppSettingsDeserializer: a static name-to-case
 * table, a static cache of names already looked up (with -2 for unknown ones), and a token loop.
 * The loop returns on END_OBJECT and throws if the input ends early or a token other than a key
 * appears.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.tumblr.model.TumblrBlog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TumblrBlogDeserializer extends StdDeserializer<TumblrBlog> {
	/**
	 * A reusable shared instance; no per-call state is kept in fields.
	 */
	public final static TumblrBlogDeserializer instance = new TumblrBlogDeserializer();
	
	/**
	 * Maps the two known keys to the case numbers used in the switch below; the cache is sized
	 * from this table once it is filled.
	 */
	private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
	private static InternalizedStringToIntMap internalMap;
	static {
		valueAssignerMap.put("title", 0);
		valueAssignerMap.put("name", 1);
		internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
	}
	
	private TumblrBlogDeserializer() {
		super(TumblrBlog.class);
	}
	
	protected TumblrBlogDeserializer(Class<?> vc) {
		super(vc);
	}

	protected TumblrBlogDeserializer(JavaType valueType) {
		super(valueType);
	}
	
	
	@Override
	public boolean isCachable() {
		return true;
	}
	
	@Override
	public TumblrBlog deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		TumblrBlog result = null;
		int assignerKey;
		
		// A JSON null yields a null TumblrBlog; any other token besides START_OBJECT, such as an
		// array, is an error.
		JsonToken t = jp.getCurrentToken();
		if(t == JsonToken.VALUE_NULL)
			return null;
		if(t != JsonToken.START_OBJECT)
			throw ctxt.wrongTokenException(jp, t, "TumblrBlogDeserializer should start with START_OBJECT token");
		result = new TumblrBlog();

		while (true) {
			t = jp.nextToken();
			if (t == null) {
				throw ctxt.endOfInputException(TumblrBlog.class);
			}
			if (t != JsonToken.FIELD_NAME) {
				if (t == JsonToken.END_OBJECT)
					return result;
				throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
			}
			
			// -1: name not cached yet; -2: cached as unknown field
			assignerKey = internalMap.get(jp.getCurrentName());
			if(assignerKey == -1) {
				// On the first sight of a name, "name" resolves to 1, while an extra key such as
				// "url" resolves to -2 and is remembered as unknown.
				assignerKey = valueAssignerMap.get(jp.getCurrentName()) != null ? valueAssignerMap.get(jp.getCurrentName()) : -2;
				internalMap.put(jp.getCurrentName(), assignerKey);
			}
			
			t = jp.nextToken();
			switch (assignerKey) {
				case 0:
					// getValueAsString returns a scalar's text, so a numeric title 42 is stored as
					// "42", and a JSON null stores null.
					result.setTitle(jp.getValueAsString());
		   			break;
				case 1:
					result.setName(jp.getValueAsString());
		   			break;
				// Skipped keys leave the parser on their value's last token, so the next nextToken
				// reads the following key or END_OBJECT.
				default:
					switch (t) {
						case START_ARRAY:
						case START_OBJECT:
							jp.skipChildren();
					}
					break;
			}
		}
	}
	
}
