/*
 * Writes a TumblrBlog as a JSON object with title and name, leaving out either key when its value
 * is null, so a blog with neither yields {}; the keys match those TumblrBlogDeserializer reads
 * back.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.model.TumblrBlog;

import java.io.IOException;

public class TumblrBlogSerializer extends StdSerializer<TumblrBlog> {

	protected TumblrBlogSerializer(Class<TumblrBlog> t) {
		super(t);
	}
	
	/**
	 * The public no-argument form fixes the handled type to TumblrBlog; the protected forms only
	 * forward a type to StdSerializer.
	 */
	public TumblrBlogSerializer() {
		super(TumblrBlog.class);
	}
	
	protected TumblrBlogSerializer(JavaType type) {
		super(type);
	}
	
	protected TumblrBlogSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}

	
	@Override
	public void serialize(TumblrBlog value, JsonGenerator jgen, SerializerProvider provider) 
		throws IOException, JsonGenerationException {

		jgen.writeStartObject();
		// Both fields go through writeString, so they are always emitted as JSON strings, never as
		// numbers or nested values.
		if(value.getTitle() != null) {
			
			jgen.writeFieldName("title");
			jgen.writeString(value.getTitle());
			
		}
		if(value.getName() != null) {
			
			jgen.writeFieldName("name");
			jgen.writeString(value.getName());
			
		}
		jgen.writeEndObject();
	}
}
